/*
 * Declares the Retrofit endpoints for invoices. Each method only builds a Call whose reply is
 * wrapped in a ResultBean, and nothing is sent until the caller executes or enqueues it. The list
 * calls page by page number and page size, and the detail and order calls look up one invoice by
 * its id.
 */
package com.selvevia.android.callmec.data.remote.service;

import com.evriza.platform.api.callback.ResultBean;
import com.selvevia.android.callmec.data.api.beans.DetailsInfoBean;
import com.selvevia.android.callmec.data.api.beans.HistoryInfoBean;
import com.selvevia.android.callmec.data.api.beans.InvoiceBean;
import com.selvevia.android.callmec.data.api.beans.RecentInvoiceBean;
import com.selvevia.android.callmec.data.api.params.InvoiceParam;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

public interface InvoiceService {

    /**
     * The query names, not the argument order, are what reach the server. This call and the next
     * take the same three values in different orders.
     */
    @GET("/api/pk/listInvoiceByMemberId")
    Call<ResultBean<List<HistoryInfoBean>>> listInvoiceHistory(@Query("memberShipID") String memberId, @Query("currentPage") int CurrentPage, @Query("pageSize") int pageSize);

    @GET("/api/pk/orderListInvoiceByMemberId")
    Call<ResultBean<List<InvoiceBean>>> listOrderInvoices(@Query("currentPage") int CurrentPage, @Query("pageSize") int pageSize, @Query("memberShipID") String memberId);

    /**
     * This call pages with "page" rather than "currentPage".
     */
    @GET("/api/trip/getInvoiceOrderInfo")
    Call<ResultBean<List<InvoiceBean>>> getInvoiceOrderInfo(@Query("invoiceOrderId") String invoiceId, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("/api/pk/getInvoiceDetailInfo")
    Call<ResultBean<DetailsInfoBean>> getInvoiceDetail(@Query("invoiceId") String invoiceId);

    @POST("/api/pk/invoice")
    Call<ResultBean> submitInvoice(@Body InvoiceParam invoiceParam);

    /**
     * Without a leading slash, this path resolves against the base URL's own path, while the other
     * paths start from the host root.
     */
    @GET("api/pk/getRecentInvoiceInfo")
    Call<ResultBean<RecentInvoiceBean>> getRecentInvoiceInfo(@Query("membershipId") String id, @Query("category") int category);
}
