/*
 * Wraps the invoice endpoints of a shared InvoiceService. The detail, recent-info and submit calls
 * are started at once through HttpManager. The two paging queries instead return an unstarted Call
 * that the caller must execute or enqueue. The service is created lazily from RetrofitFactory's
 * default client and kept behind a weak reference under the class lock.
 */
package com.selvevia.android.callmec.data.remote;

import android.content.Context;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.HttpManager;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.data.api.beans.DetailsInfoBean;
import com.selvevia.android.callmec.data.api.beans.InvoiceBean;
import com.selvevia.android.callmec.data.api.beans.RecentInvoiceBean;
import com.selvevia.android.callmec.data.api.params.InvoiceParam;
import com.selvevia.android.callmec.data.network.RetrofitFactory;
import com.selvevia.android.callmec.data.remote.service.InvoiceService;

import java.lang.ref.WeakReference;
import java.util.List;
import retrofit2.Call;

public class InvoiceApi {
    private static WeakReference serviceRef;

    public static void queryInvoiceDetail(Context context, String invoiceId, ResponseCallback callback) {
        Call<ResultBean<DetailsInfoBean>> apiCall = getInvoiceService().getInvoiceDetail(invoiceId);
        // Uses HttpManager.request with flag value 0 instead of requestDefault.
        HttpManager.getInstance().request(context, 0, apiCall, callback);
    }

    /**
     * Returns a raw Call, so the caller decides how to run it and how to read the body.
     */
    public static Call queryInvoicePage(String orderSource, int currentPage, int pageSize) {
        return getInvoiceService().listInvoiceHistory(orderSource, currentPage, pageSize);
    }

    public static Call<ResultBean<List<InvoiceBean>>> queryInvoiceList(int pageNo, int pageSize, String orderNo) {
        return getInvoiceService().listOrderInvoices(pageNo, pageSize, orderNo);
    }

    public static void queryRecentInvoice(Context context, String membershipId, int app, ResponseCallback callback) {
        Call<ResultBean<RecentInvoiceBean>> apiCall = getInvoiceService().getRecentInvoiceInfo(membershipId, app);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    /**
     * Protected so subclasses can reuse the same cached service. If the collector has cleared the
     * reference, a new instance is created and stored. Callers serialize on InvoiceApi.class, so
     * only one of them can build or swap the instance at a time.
     */
    protected static InvoiceService getInvoiceService() {
        synchronized (InvoiceApi.class) {
            if (null == serviceRef) {
                InvoiceService instance = RetrofitFactory.createRetrofit().create(InvoiceService.class);
                serviceRef = new WeakReference(instance);
                return instance;
            }

            InvoiceService instance = (InvoiceService) serviceRef.get();
            if (null == instance) {
                instance = RetrofitFactory.createRetrofit().create(InvoiceService.class);
                serviceRef = new WeakReference(instance);
            }
            return instance;
        }
    }

    public static void submitInvoice(Context context, String title, String taxNumber, String note, String phoneNo, String bankInfo,
                                     String contactInfo, String email, String orderStr, List<Long> orderIds, String membershipId,
                                     String membershipPhone, String projectAmount, String projectName, ResponseCallback callback) {
        // Which argument lands in which field is set only by these assignments; for example,
        // contactInfo goes into category and orderStr into type. Reordering them changes what is
        // submitted.
        InvoiceParam param = new InvoiceParam();
        param.name = title;
        // taxNumber must not be null. It is upper-cased, so "ab12" is sent as "AB12".
        param.nsrsbh = taxNumber.toUpperCase();
        param.bz = note;
        param.contactInformation = phoneNo;
        param.yhzh = bankInfo;
        param.category = contactInfo;
        param.email = email;
        param.type = orderStr;
        param.orderIdList = orderIds;
        param.memberShipID = membershipId;
        param.memberShipPhone = membershipPhone;
        param.xmje = projectAmount;
        param.invoiceContent = projectName;
        Call<ResultBean> apiCall = getInvoiceService().submitInvoice(param);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }
}
