/*
 * Feeds the personal center menu grid from a list of PersonalMenuItem. getView inflates a cell
 * layout only when no recycled view is offered and keeps its Holder in the view tag. It then
 * writes the item's title, draws the item's icon above the title and shows the subtitle only when
 * it has text. A null list shows as an empty grid.
 */
package com.selvevia.android.callmec.ui.mine.personal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.evriza.platform.base.ButterKnifeBinder;
import com.selvevia.android.callmec.R;

import java.util.List;

/**
 * @Description: 个人信息菜单列表的适配器
 */
public class PersonalAdapter extends BaseAdapter {
    private Context context;
    private List<PersonalMenuItem> items;//包含所有菜单项的集合
    public PersonalAdapter(Context context, List<PersonalMenuItem> items) {//构造方法
        super();
        this.context = context;
        this.items = items;
    }

    /**
     * A null list counts as zero cells, so the grid never asks getView for a position.
     */
    public int getCount() {
        return items == null ? 0 : items.size(); //统计item个数
    }

    public Object getItem(int position) {
            return items == null ? null : items.get(position);
    }
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The Holder travels in the view tag, so a recycled cell skips both inflation and the
        // lookup of its views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.items_mine_rv, null);
            holder = new Holder(convertView);//绑定
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The grid only asks for positions below getCount, so items is non-null at this point.
        PersonalMenuItem item = items.get(position);
        holder.title.setText(item.title);//设置文本
        // Only the top slot gets a drawable, so the icon sits above the title text.
        holder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(//设置图标
                    0, item.iconRes, 0, 0);
        if (!TextUtils.isEmpty(item.subtitle)) {//空判断
            holder.extra.setText(item.subtitle);
            holder.extra.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the subtitle's space reserved, so the cell's layout
            // does not shift between items with and without one.
            holder.extra.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class Holder extends ButterKnifeBinder {
        /**
         * These ids are the ones PersonalAdapter$Holder_ViewBinding looks up to fill the fields.
         */
        @BindView(R.id.title)//标题
        TextView title;
        @BindView(R.id.extra)//内容
        TextView extra;

        public Holder(View view) {//构造
            super(view);
        }
    }
}
