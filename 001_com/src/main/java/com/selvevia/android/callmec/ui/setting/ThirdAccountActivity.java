/*
 * Lists the third-party accounts bound to the current member and lets the user unbind one.
 * onContentAdded attaches an adapter and an empty view to the list, then calls loadAuthInfos,
 * which fetches the list through MemberRepository and replaces the adapter's data. Tapping a row
 * opens a confirmation dialog. Confirming calls unbindAccount with that row's id, and a successful
 * unbind reloads the list so the removed entry disappears. Both requests show a progress dialog
 * when they start and toast the message on failure.
 */
package com.selvevia.android.callmec.ui.setting;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.common.dialog.CustomDialog;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.AuthInfoBean;
import com.selvevia.android.callmec.data.remote.MemberRepository;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

import java.util.List;

public class ThirdAccountActivity extends AppThemeActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.empty_view)
    View mEmptyV;

    /**
     * Created in onContentAdded. Every refresh of the list goes through its setData.
     */
    private ThirdAccountAdapter authAdapter;
    private List<AuthInfoBean> authInfoList;

    @Override
    protected View getContentView() {
        return inflate(R.layout.layout_listview);
    }

    @Override
    protected void onContentAdded() {
        setContentBackground(ResourceUtils.getColor(R.color.white));
        setTitle(R.string.third_account);

        authAdapter = new ThirdAccountAdapter(this);
        authAdapter.setData(authInfoList, true);
        mListView.setAdapter(authAdapter);
        mListView.setOnItemClickListener(this);
        // The empty view shows whenever the adapter has no items. That covers the time before the
        // first response arrives and a server reply with an empty list.
        mListView.setEmptyView(mEmptyV);
        mListView.setBackgroundColor(ResourceUtils.getColor(R.color.theme_bg_light));

        // Called after the adapter is attached, so the success callback always has an adapter to
        // update.
        loadAuthInfos();
    }

    private void loadAuthInfos() {
        MemberRepository.getAuthInfoList(this, new ResponseCallback<ResultBean<List<AuthInfoBean>>>() {
            @Override
            public void onFailure(int code, String msg) {
                // The server message is shown as is here, with no fallback text, unlike
                // unbindAccount.
                showToast(msg);
            }

            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean<List<AuthInfoBean>> bean) {
                // Replaces the whole list with the response's data rather than merging.
                authAdapter.setData(bean.data, true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an adapter index. The item is final so the dialog's
        // confirm callback can read its id.
        final AuthInfoBean authInfo = authAdapter.getItem(position);

        // The prompt is formatted with the account's authName and parsed as HTML, so markup in the
        // string resource is rendered.
        final CustomDialog dialog = new CustomDialog(this, Html.fromHtml(ResourceUtils.getFormattedString(R.string.unbind_tip, authInfo.authName)), null);
        dialog.setCancelButton(R.string.cancel, new CustomDialog.DialogClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton(R.string.unbind, new CustomDialog.DialogClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                // The dialog is dismissed before the request starts, so the progress dialog is not
                // stacked over it.
                unbindAccount(authInfo.id);
            }
        });
        dialog.show();
    }

    /**
     * platId is the AuthInfoBean id taken from the tapped row.
     */
    private void unbindAccount(int platId) {
        MemberRepository.unbindAuth(this, platId, new ResponseCallback<ResultBean<String>>() {
            @Override
            public void onFailure(int code, String msg) {
                // Falls back to a fixed resource string when the server gives no message, whether
                // null or empty.
                if (TextUtils.isEmpty(msg)) {
                    showToast(R.string.unbind_failed);
                } else {
                    showToast(msg);
                }

            }

            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean<String> bean) {
                // Shows the server's text, then reloads the whole list so it reflects the unbind.
                showToast(bean.data);
                loadAuthInfos();
            }
        });
    }
}
