/*
 * Turns a list of car type codes into ViewPager pages, each a centered TextView holding the type's
 * display name. getCarTypeName maps the codes "1", "2" and "3" to string resources and shows any
 * other code as it is; getCarType returns the raw code at a position. Pages are built when the
 * pager asks for them and removed when it destroys them, and each page view is also its own key
 * object.
 */
package com.selvevia.android.callmec.ui.home.special;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvevia.android.callmec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page a car type, by the server's code (1 luxury, 2 comfort, 3 economy). No list gives no
 * pages.
 */
public class CarTypePagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> carTypes;

    public CarTypePagerAdapter(Context context, ArrayList<String> carTypes) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount and the getters never meet null.
        this.carTypes = carTypes == null ? new ArrayList<String>() : carTypes;
    }

    public String getCarType(int position) {
        return carTypes.get(position);
    }

    public String getCarTypeName(int position) {
        String type = carTypes.get(position);
        if ("1".equals(type)) {
            return context.getString(R.string.text_car_luxury);
        } else if ("2".equals(type)) {
            return context.getString(R.string.text_car_comfort);
        } else if ("3".equals(type)) {
            return context.getString(R.string.text_car_economy);
        }
        // An unknown code is shown raw, e.g. "4" appears as 4.
        return type;
    }

    @Override
    public int getCount() {
        return carTypes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        page.setText(getCarTypeName(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
