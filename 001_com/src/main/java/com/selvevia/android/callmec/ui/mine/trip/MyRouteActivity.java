/*
 * Lists the user's trips page by page in a pull-to-refresh list and opens the matching screen for
 * a tapped trip. loadSchedules asks OrderApi for the page held in pageIndex. Page 1 replaces the
 * adapter's rows and later pages append, and the response total decides whether pulling up can
 * load more. reload, loadNextPage, the empty view, the pull gestures and a local event of type 5
 * all lead back into loadSchedules. Tapping a type 2 trip with status -60 either opens
 * PrePayActivity or, once its pay window has passed, cancels the order through the static
 * cancelOrder, which also reloads this list.
 */
package com.selvevia.android.callmec.ui.mine.trip;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.DateFormatUtil;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.widget.pulltorefresh.PullToRefreshBase;
import com.evriza.platform.widget.pulltorefresh.PullToRefreshListView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.SingleDialog;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.EventPoster;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.ScheduleBean;
import com.selvevia.android.callmec.data.info.LocalEventBusInfo;
import com.selvevia.android.callmec.data.remote.OrderApi;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.core.ServiceVIPCarActivity;
import com.selvevia.android.callmec.ui.home.express.ExpressStatusActivity;
import com.selvevia.android.callmec.ui.home.express.PrePayActivity;
import com.selvevia.android.callmec.ui.mine.invoice.OpenInvoiceActivity;
import com.selvevia.android.callmec.util.CommonUtils;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的行程的界面
 */
@Route(path = "/user/trip")
public class MyRouteActivity extends AppThemeActivity implements AdapterView.OnItemClickListener {
  private TripScheduleAdapter adapter;
  private PullToRefreshListView refreshListView;
  /**
   * This is the 1-based page to request. loadNextPage raises it before the call, a failed later
   * page lowers it again, and reload resets it to 1.
   */
  private int pageIndex = 1;
  private View emptyView;
  // 记录服务端返回的时间戳及本地请求时间，用于计算下单后经过的时间
  private long serverTime;
  /**
   * Both fields are written on every successful response, before its rows are added, so any row
   * that can be tapped has a matching pair.
   */
  private long requestTime;

  @Override
  protected boolean needRegisterEventBus() {
    return true;
  }

  /**
   * 更新界面样式
   */
  private void updateEmptyState() {
    // Server callbacks can arrive after the screen has started closing, and the views are then
    // left alone.
    if (isFinishing() || isDestroyed()) {
      return;
    }
    // An empty adapter swaps the empty view in. A non-empty one removes it and also hides any
    // failed view that showFailedView left up.
    if (adapter.getCount() == 0) {
      refreshListView.setEmptyView(emptyView);
    } else {
      refreshListView.removeEmptyView(emptyView);
      mFailedView.setVisibility(View.GONE);
    }
    // This runs on every path, so the pull indicator stops whether or not the load added rows.
    refreshListView.onRefreshComplete();
  }

  /**
   * 请求数据
   */
  private void loadSchedules() {//初始化参数
    if (!UserSession.isLoggedIn()) return;
    // The page is captured so each callback knows which request it answers, even if pageIndex
    // changes while the request is in flight.
    final int page = pageIndex;
    OrderApi.querySchedule(this, UserSession.getUserInfo().id, 1, page, 20, new ResponseCallback<ResultBean<List<ScheduleBean>>>() {
      @Override
      public void onSuccess(ResultBean<List<ScheduleBean>> result) {
        if (isFinishing() || isDestroyed()) {
          return;
        }
        serverTime = result.ts;
        requestTime = System.currentTimeMillis();
        // Page 1 clears the old rows first, so a reload that returns nothing leaves the list empty
        // and the empty view appears.
        if (page == 1) {
          adapter.resetData();
          adapter.notifyDataSetChanged();
        }
        if (result.data != null && result.data.size() > 0) {
          adapter.addData(result.data);
          adapter.notifyDataSetChanged();
          if (page == 1) {
            ListView lv = refreshListView.getRefreshableView();
            // Only page 1 scrolls back to the top, so appended pages keep the user's place.
            lv.setSelection(0);
          }
        }
        updateEmptyState();
        // More pages exist while the adapter holds fewer rows than total. For example, 40 rows
        // loaded of 45 keeps pull-up enabled, while 45 of 45, or a total of 0, leaves only
        // pull-down.
        if (adapter.getCount() < result.total && result.total > 0) {
          refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {//设置获取数据模式
          refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
      }

      @Override
      public void onFailure(int statusCode, String error) {
        // A failure shows a toast and steps the page back; rows already loaded stay.
        if (page > 1 && pageIndex == page) {
          // The counter is only stepped back when no newer request has moved it since, and page 1
          // is never lowered.
          pageIndex = page - 1;
        }
        if (!isFinishing() && !isDestroyed()) {
          ToastUtil.show(MyRouteActivity.this, error);
          updateEmptyState();
        }
      }

      @Override
      public boolean onError(int statusCode, String errorDesc) {
        updateEmptyState();
        // 请求失败显示失败界面，点击再次发起请求
        showFailedView(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Retrying restores the page that failed, so the same page is requested again.
            pageIndex = page;
            loadSchedules();
          }
        });
        return super.onError(statusCode, errorDesc);
      }
    });
  }

  @Override
  protected View getContentView() {
    return inflate(R.layout.activity_my_route);
  }

  /**
   * 子页面返回指定结果码时，退出该界面
   * @param requestCode 请求码
   * @param resultCode 结果码
   * @param intent
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Request code 32 is the one onItemClick uses for type 2 trips, so a result of -3 from those
    // screens also closes this list.
    if (resultCode == -3 && requestCode == 32) {
      finish();
    }
  }

  @Override
  protected void onContentAdded() {
    setTitle(R.string.mine_trip_text);//标题
    setRightTxt(ResourceUtils.getString(R.string.call_me_invoice_title));//设置右上角文字
    mRightTv.setOnClickListener(new View.OnClickListener() {//设置右上角文字的点击事件
      @Override
      public void onClick(View view) {
        startActivity(new Intent(MyRouteActivity.this, OpenInvoiceActivity.class));
      }
    });
    mParentContent.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color));//父内容背景颜色
    refreshListView = (PullToRefreshListView) findViewById(R.id.plv_list);//获取控件
    emptyView = inflate(R.layout.layout_empty_order);//空数据视图
    emptyView.setVisibility(View.VISIBLE);//设置可见
    // Tapping the empty view shows the progress dialog and reloads from page 1.
    emptyView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showProgressDialog(true);
        reload();
      }
    });
    // The adapter starts with no rows, and loadSchedules fills it once the list is wired up.
    adapter = new TripScheduleAdapter(this, null);//适配器
    refreshListView.setAdapter(adapter);//设置适配器
    refreshListView.setOnItemClickListener(this);//设置子项点击事件
    refreshListView.setFirstLoading(false);//设置是否首次加载
    refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {//设置刷新监听
      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//加载下一页
        loadNextPage();
      }

      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//重新加载第一页
        reload();
      }
    });
    refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {//设置滚动事件

      // This flag lets the all-loaded toast appear once each time the list reaches its end in
      // pull-down-only mode. It is set again only when an idle scroll finds the mode back at BOTH.
      boolean canShowToast = true;//是否显示吐司
      @Override//滚动状态变化
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean isScroll = false;
        switch (scrollState) {
          case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://停止滚动
            if (refreshListView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {//只能下拉刷新，即没有更多数据
              if (canShowToast && view.getLastVisiblePosition() == view.getCount() - 1) {//可以显示吐司，且最后一项已可见
                View lastChild = view.getChildAt(view.getLastVisiblePosition() - view.getFirstVisiblePosition());//获取最后一个可见子项
                // The list has reached its end only when the last visible row's bottom lies within
                // the list's height, so a row that is partly cut off does not count.
                isScroll = view.getHeight() >= lastChild.getBottom();//判断是否已滚动到底部
                if (isScroll) {
                  canShowToast = false;//不显示吐司
                  ToastUtil.showRes(mContext, R.string.toast_my_trip_data_all_loaded);//提示所有数据已经加载
                }
              }
            } else {//默认可以显示吐司
              canShowToast = true;
            }
            break;
        }
      }

      @Override//滚动函数
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

      }
    });
    // The first request starts here, after the adapter exists, because loadSchedules writes into
    // it.
    showProgressDialog(true);//显示当前进度条
    loadSchedules();
  }

  /**
   * 订单取消
   * @param activity
   * @param orderId
   */
  public static void cancelOrder(final AppThemeActivity activity, final String orderId) {
    //请求取消该订单
    OrderApi.getCancelFine(activity, orderId, new ResponseCallback<ResultBean>() {
      @Override
      public boolean onError(int statusCode, String errorDesc) {
        ToastUtil.show(activity, "订单取消失败");
        return false;
      }

      @Override
      public void onPreStart() {
        activity.showProgressDialog(true);
      }

      @Override
      public void onSuccess(ResultBean result) {
        ToastUtil.show(activity, ResourceUtils.getString(R.string.toast_trip_cancel_success));
        // Other screens hear of the cancellation through a local event, while a calling
        // MyRouteActivity also reloads itself directly below.
        EventPoster.postLocalEvent();
        Intent intent = new Intent(activity, ExpressStatusActivity.class);//意图
        intent.putExtra("key_order_id", orderId);
        activity.startActivity(intent);//开始跳转
        // Only a MyRouteActivity caller reloads its list; any other activity just moves on to the
        // status page.
        if (activity instanceof MyRouteActivity) {
          ((MyRouteActivity) activity).reload();
        }
      }

      @Override
      public void onFailure(int statusCode, String error) {
        // A status code of 0 shows no dialog.
        if (statusCode != 0) {//弹出失败提示框
          SingleDialog dialog = new SingleDialog(activity);
          dialog.setTitle(activity.getString(R.string.text_charge_failed));//支付失败字样
          dialog.setDesc(error);
          dialog.show();//显示
        }
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LocalEventBusInfo eventBusInfo) {
    if (eventBusInfo == null) {
      return;
    }
    switch (eventBusInfo.type) {
      // Type 5 is the only event type handled, and it reloads from page 1.
      case 5:
        reload();
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ScheduleBean scheduleBean = adapter.getItem(position);//获取点击的行程
    int orderStatus = scheduleBean.status;//订单状态
    // 点击跳转根据类型进行处理
    if (scheduleBean.type == 2) {
      Intent intent;
      if (orderStatus == -60) {//订单未支付
        intent = new Intent(this, PrePayActivity.class);//跳转支付界面
        // The payment screen gets the order id and formatted price in an OrderInfoBean, plus
        // whether pcType is nonzero.
        OrderInfoBean orderInfoBean = new OrderInfoBean();
        orderInfoBean.orderId = String.valueOf(scheduleBean.orderId);
        orderInfoBean.fee = CommonUtils.formatPrice(scheduleBean.actFee);
        intent.putExtra("key_pc_type", scheduleBean.pcType);
        intent.putExtra("key_order_info", orderInfoBean);
        intent.putExtra("key_is_express_of_online", scheduleBean.pcType != 0);
        // 计算下单至今经过的时间
        Date date;
        // createDate is either a formatted date-time or epoch milliseconds; a colon selects the
        // parser. Without it no time counts as used, as in PrePayActivity without the extra.
        if (!TextUtils.isEmpty(scheduleBean.createDate) && scheduleBean.createDate.contains(":")) {
          date = DateFormatUtil.parseDate(scheduleBean.createDate, "yyyy-MM-dd HH:mm:ss");
        } else {
          date = TextUtils.isEmpty(scheduleBean.createDate) ? null : new Date(Long.parseLong(scheduleBean.createDate));
        }
        // This estimates the server's current time by adding the local time elapsed since the last
        // response. For example, a ts of 1000000 received at local time 5000 and a tap at local
        // time 65000 give 1060000, so a createDate of 940000 gives a lastTime of 120000.
        long currentTimeMillis = serverTime + (System.currentTimeMillis() - requestTime);
        long lastTime = date == null ? 0 : currentTimeMillis - date.getTime();

        boolean isWithinPayWindow = PrePayActivity.isWithinPayWindow(this, lastTime);
        if (!isWithinPayWindow) {//没有在支付时间内，订单被取消
          // Once the pay window has passed, the order is cancelled instead of opening payment, and
          // nothing else is started from this tap.
          cancelOrder(this, orderInfoBean.orderId);
          return;
        }
        // The elapsed time since the order was created is what goes under this key.
        intent.putExtra("pay_remaining_time", lastTime);
      } else {
        //其它状态进入订单状态界面
        intent = new Intent(this, ExpressStatusActivity.class);
        intent.putExtra("key_order_id", String.valueOf(scheduleBean.orderId));
        intent.putExtra("TRIP_STATE", orderStatus);
      }
      // Request code 32 ties this screen's result to onActivityResult.
      startActivityForResult(intent, 32);
    } else {
      // 其它类型订单
      Intent intent = new Intent(view.getContext(), ServiceVIPCarActivity.class);
      // Every type other than 2 goes to ServiceVIPCarActivity, which receives the type itself as
      // order_type.
      intent.putExtra("order_type", scheduleBean.type);
      intent.putExtra("orderId", String.valueOf(scheduleBean.orderId));
      intent.putExtra("TRIP_STATE", orderStatus);
      startActivityForResult(intent, 33);
    }
  }

  public void loadNextPage() {
    // A screen that is closing starts no more requests.
    if (isFinishing() || isDestroyed()) {
      return;
    }
    // The page is advanced before the request; a failed load moves it back.
    pageIndex += 1;
    loadSchedules();
  }

  public void reload() {
    if (isFinishing() || isDestroyed()) {
      return;
    }
    // Going back to page 1 makes onSuccess clear the old rows before adding the new ones.
    pageIndex = 1;
    loadSchedules();
  }
}
