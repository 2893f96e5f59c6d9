/*
 * Turns paged server responses into rows of a pull-to-refresh swipe list and keeps the loading
 * state in step with the list view. The constructor wires the list's click and pull callbacks and
 * schedules the first load. Each load calls loadNextPage, which asks the subclass for a Retrofit
 * call and enqueues it. The response goes through handleResult and applyResult into the shared
 * items list, and applyState then updates the header, the mode and the empty or failed view.
 * Subclasses supply the request and the row views, and can hook into item clicks, sorting and load
 * events.
 */
package com.evriza.platform.widget.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.platform.R;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.widget.stickylistheaders.StickyListHeadersAdapter;
import com.evriza.platform.widget.stickylistheaders.StickyListHeadersListView;
import com.evriza.platform.widget.swipelistview.SwipeListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PullToRefreshAdapter<B, H> extends BaseAdapter implements
		StickyListHeadersAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected PullToRefreshSwipeListView listView;
	private static final int	FIRST_PAGE_INDEX	= 0;
	/**
	 * Backing list for getCount, getItem and getView; loaded pages are appended here, and a
	 * pull-down response clears it first.
	 */
	protected List<B>	items	= new ArrayList<B>();
	/**
	 * Count of requested pages. It is reset to FIRST_PAGE_INDEX and loadNextPage increments it
	 * before createPageRequest, so the first request sees 1. Each failed or empty response
	 * decrements it again.
	 */
	protected int	page	= 0;
	/**
	 * Set once a short or empty page arrives; while true, scheduleLoad only returns to idle
	 * instead of requesting.
	 */
	protected boolean	allLoaded	= false;
	private int	refreshState	= REFRESH_STATE_IDLE;
	private boolean	showDivider	= false;
	/**
	 * Page length used to detect the last page; a response with fewer rows than this marks
	 * everything loaded.
	 */
	private int	pageSize	= 10;
	private boolean	autoLoad	= true;
	private boolean	selectMode	= false;

	public void onLoadStart() {

	}

	public void onResult(ResultBean result) {

	}

	/**
	 * The state values only need to differ from each other; refreshState holds one of them at a
	 * time.
	 */
	static final int	REFRESH_STATE_REFRESHING	= 100;            //刷新中
	static final int	REFRESH_STATE_LOADING_MORE	= 101;            //加载更多中
	static final int	REFRESH_STATE_IDLE			= 110;            //空闲
	private View failedView;

	private String emptyTip;

	private DeleteFilter checkFilter;

	private String deleteText;

	/**
	 * Created on the thread that builds the adapter, so the delayed load in scheduleLoad runs on
	 * that thread's looper.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler();
	/**
	 * Lets a caller veto deleting a row; canDelete consults it before deleteItem runs.
	 */
	public static interface DeleteFilter {
		public boolean allow(int position);
	}

	public final void setEmptyIcon(int resId) {
		emptyIconRes = resId;
	}

	public final void setEmptyTip(int resId) {
		emptyTipRes = resId;
	}

	public final void setEmptyTitle(int resId) {
		emptyTitleRes = resId;
	}

	/**
	 * For each of these, 0 keeps the layout's default, a positive value is a resource to show, and
	 * -1 hides that part in showEmptyView.
	 */
	private int	emptyIconRes, emptyTitleRes, emptyTipRes;

	// Headers are not used; returns a blank view.
	@Override
	public View getHeaderView(int position,
			View convertView, ViewGroup parent) {
		// Every position returns the same id from getHeaderId, so this blank view is the only
		// header and is reused once created.
		View view;
		if (convertView == null) {
			view = new View(context);
		} else {
			view = convertView;
		}
		return view;
	}

	/**
	 * The empty layout is inflated once and reused; later calls only restyle it and attach it
	 * again to the list.
	 */
	protected void showEmptyView() {
		if (emptyView == null)
			emptyView = inflater.inflate(R.layout.base_pull_to_refresh_empty,
					null);
		ImageView icon = (ImageView) emptyView.findViewById(R.id.empty_icon);
		TextView title = (TextView) emptyView.findViewById(R.id.empty_title);
		TextView tip = (TextView) emptyView.findViewById(R.id.empty_tip);
		if (emptyIconRes > 0) {
			icon.setImageResource(emptyIconRes);
		} else if (emptyIconRes == -1) {
			icon.setVisibility(View.GONE);
		}

		if (emptyTitleRes == -1) {
			title.setVisibility(View.GONE);
		} else if (emptyTitleRes > 0) {
			title.setText(emptyTitleRes);
		}

		// The tip resource wins over the emptyTip string, and the tip is hidden when neither is
		// set.
		if (emptyTipRes > 0) {
			tip.setText(emptyTipRes);
		} else if (!TextUtils.isEmpty(emptyTip)) {
			tip.setText(emptyTip);
		} else {
			tip.setVisibility(View.GONE);
		}

		// When icon and title are hidden and there is no tip, the whole view stays invisible but
		// still takes the empty slot, so the list shows nothing.
		if (emptyIconRes == -1 && emptyTitleRes == -1 && emptyTipRes <= 0
				&& TextUtils.isEmpty(emptyTip)) {
			emptyView.setVisibility(View.INVISIBLE);
		}
		listView.setEmptyView(emptyView);
		notifyDataSetChanged();
		onEmptyData();
	}

	public PullToRefreshAdapter(Context context,
			PullToRefreshSwipeListView pullToRefreshView) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setupListView(pullToRefreshView);
	}

	/**
	 * Runs only for the first view passed in; later calls return early and keep the current
	 * listeners.
	 */
	private void setupListView(PullToRefreshSwipeListView pullToRefreshView) {
		if (listView != null)
			return;
		listView = pullToRefreshView;
		final SwipeListView slv = listView
				.getRefreshableView().getWrappedList();
		if (slv.isSwipeMode()) {
			slv.setSwipeListViewListener(new com.evriza.platform.widget.swipelistview.BaseSwipeListViewListener() {

				// The item is looked up without the header rows, the raw list position is passed on.
				@Override
				public void onItemLongClicked(View view, int position) {
					// With no header or footer rows the position is used as is; otherwise header
					// rows are subtracted, e.g. 2 headers and position 3 give index 1. The raw
					// position, not the index, is passed to the subclass callback.
					int index = slv.getHeaderViewsCount() <= 0
							&& slv.getFooterViewsCount() <= 0 ? position : position
							- slv.getHeaderViewsCount();
					// Clicks on header, footer or stale rows fall outside the items range and are
					// ignored.
					if (index >= 0 && index < items.size()) {
						onListItemLongClick(view, position, items.get(index));
					}
				}

				@Override
				public void onItemClicked(View view, int position) {
					int index = slv.getHeaderViewsCount() <= 0
							&& slv.getFooterViewsCount() <= 0 ? position : position
							- slv.getHeaderViewsCount();
					if (index >= 0 && index < items.size()) {
						onListItemClick(position, items.get(index));
					}
				}

			});
		} else {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					int index = slv.getHeaderViewsCount() <= 0
							&& slv.getFooterViewsCount() <= 0 ? position : position
							- slv.getHeaderViewsCount();
					if (index >= 0 && index < items.size()) {
						onListItemClick(position, items.get(index));
					}
				}
			});

			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					int index = slv.getHeaderViewsCount() <= 0
							&& slv.getFooterViewsCount() <= 0 ? position : position
							- slv.getHeaderViewsCount();
					if (index >= 0 && index < items.size()) {
						onListItemLongClick(view, position, items.get(index));
					}
					// Returning true consumes the long press so no normal click follows it.
					return true;
				}
			});
		}

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StickyListHeadersListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
				// A pull-up while a load-more is already pending is dropped, so one page is not
				// requested twice.
				if (refreshState != REFRESH_STATE_LOADING_MORE) {
					refreshState = REFRESH_STATE_LOADING_MORE;
					scheduleLoad();
				}
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
				// A pull-down restarts from the first page; enqueueListRequest clears the old
				// items when this REFRESHING response arrives.
				page = FIRST_PAGE_INDEX;
				allLoaded = false;
				refreshState = REFRESH_STATE_REFRESHING;
				scheduleLoad();
			}
		});

		PullSoundPlayer<StickyListHeadersListView> pullPlayer = new PullSoundPlayer<StickyListHeadersListView>(
				context);
		listView.setOnPullEventListener(pullPlayer);
		if (listView instanceof PullToRefreshSwipeListView) {
			// Both pull directions are enabled and the first page is requested as soon as the
			// adapter is built.
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			scheduleLoad();
		} else {
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	/**
	 * Requests are delayed by 500 ms through the handler. Once everything is loaded no request is
	 * sent and the list simply returns to idle.
	 */
	private void scheduleLoad() {
		if (allLoaded) {
			applyState(REFRESH_STATE_IDLE);
			return;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A subclass can refuse a load by overriding canLoad; the pull indicator is then
				// closed and the state goes back to idle.
				if (!canLoad()) {
					applyState(REFRESH_STATE_CANNT_LOAD);
					return;
				}
				// With no rows yet the list gets its first-load look before the request goes out.
				if ((items == null || items.size() == 0)) {
					applyState(REFRESH_STATE_FIRST_REFRESHING);
				}
				PullToRefreshAdapter.this.loadNextPage();
			}
		}, 500);
	}

	protected boolean canLoad() {
		return true;
	}

	/**
	 * The state at failure picks the feedback: a failed load-more or pull-down shows a toast and
	 * keeps the rows, while any other failure, such as the first load, shows the tappable failed
	 * view.
	 */
	public void showError(int errorCode, String msg) {
		if (refreshState == REFRESH_STATE_LOADING_MORE)
			applyState(REFRESH_STATE_REFRESHING_ERROR);
		else if (refreshState == REFRESH_STATE_REFRESHING)
			applyState(REFRESH_STATE_SCROLLTO_NOTE_ERROR);
		else
			applyState(REFRESH_STATE_ERROR);
	}

	/**
	 * Positions at or past the end are ignored; when the last row is removed the empty view is
	 * shown.
	 */
	public void removeItem(final int position) {
		if (position >= items.size())
			return;
		items.remove(position);
		notifyDataSetChanged();
		if (items == null || items.size() == 0) {
			showEmptyView();
		}
	}

	private static final int	REFRESH_STATE_EMPTY					= 104;
	private static final int	REFRESH_STATE_ALLLOADED				= 105;
	private static final int	REFRESH_STATE_ERROR					= 108;
	private static final int	REFRESH_STATE_FIRST_REFRESHING		= 107;
	private static final int	REFRESH_STATE_SCROLLTO_NOTE_ERROR	= 102;
	private static final int	REFRESH_STATE_REFRESHING_ERROR		= 103;
	private static final int	REFRESH_STATE_CANNT_LOAD			= 106;
	private View emptyView;

	/**
	 * refreshState is set to the new state first; the error, empty, cannot-load and note-error
	 * cases then drop it back to idle after acting.
	 */
	protected void applyState(int state) {
		refreshState = state;
		switch (state) {
			case REFRESH_STATE_IDLE :
				listView.onRefreshComplete();
				listView.removeEmptyView(emptyView);
				// A list that was limited to pull-down after the last page gets pull-up back once
				// allLoaded has been cleared by a refresh.
				if (!allLoaded
						&& listView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START)
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				break;
			case REFRESH_STATE_REFRESHING :
				listView.setRefreshing();
				break;
			case REFRESH_STATE_FIRST_REFRESHING :
				listView.setFirstLoading(true);
				listView.setRefreshing();
				break;
			case REFRESH_STATE_ERROR :
				onLoadStart();
				listView.onRefreshComplete();
				refreshState = REFRESH_STATE_IDLE;
				showFailedView();
				break;
			// Nothing to load: further pull-ups are switched off by leaving only pull-from-start,
			// and the empty view is attached.
			case REFRESH_STATE_EMPTY :
				allLoaded = true;
				listView.onRefreshComplete();
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				showEmptyView();
				refreshState = REFRESH_STATE_IDLE;
				break;
			case REFRESH_STATE_ALLLOADED :
				allLoaded = true;
				listView.onRefreshComplete();
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				if (items == null || items.size() == 0) {
					showEmptyView();
				} else {
					// The no-more-data toast only appears after more than one page, e.g. with
					// pageSize 10 it shows for 15 rows but not for 8.
					if (items.size() > pageSize) {
						ToastUtil.showToast(context,
								R.string.no_data);
					}
				}
				break;
			case REFRESH_STATE_CANNT_LOAD :
				listView.onRefreshComplete();
				refreshState = REFRESH_STATE_IDLE;
				break;
			case REFRESH_STATE_SCROLLTO_NOTE_ERROR :
				listView.onRefreshComplete();
				ToastUtil.showToast(context,
						R.string.get_data_error);
				refreshState = REFRESH_STATE_IDLE;
				break;
			case REFRESH_STATE_REFRESHING_ERROR :
				listView.onRefreshComplete();
				// A failed load-more can leave page below zero after the decrement; it is raised
				// back to 0.
				if (page < 0) //对于显换页，如果已经没有数据，该参数会出现-1的情况
					page = 0;
				ToastUtil.showToast(context,
						R.string.get_data_error);
				refreshState = REFRESH_STATE_IDLE;
				break;
		}
	}

	/**
	 * An empty or null result undoes the page increment and ends in EMPTY when there are no rows
	 * or ALLLOADED otherwise. A non-empty result is appended, sorted when getComparator returns
	 * one, and then the list is set idle; the hint then moves it on to ALLLOADED.
	 */
	private final void applyResult(List<B> result, boolean hint) {
		// revert 'page'
		if (result == null || result.size() == 0) {
			page--;
			if (items.isEmpty()) {
				notifyDataSetChanged();
				applyState(REFRESH_STATE_EMPTY);
			} else {
				applyState(REFRESH_STATE_ALLLOADED);
			}
			return;
		}

		allLoaded = hint;
		if (!result.isEmpty()) {
			items.addAll(result);
			notifyDataSetChanged();
		}

		if (items.isEmpty())
			onEmptyData();
		else {
			Comparator<B> comparator = getComparator();
			if(comparator != null) {
				Collections.sort(items, comparator);
			}
		}
		if (items == null || items.size() == 0) {
			applyState(REFRESH_STATE_EMPTY);
		} else {
			applyState(REFRESH_STATE_IDLE);
		}
		if (allLoaded && refreshState != REFRESH_STATE_ALLLOADED) {
			applyState(REFRESH_STATE_ALLLOADED);
		}
	}

	protected void onEmptyData() {

	}

	public final void handleResult(List<B> result) {
		// The hint marks the last page when autoLoad is on and the page came back short, e.g.
		// pageSize 10 and 7 rows; with autoLoad off the hint is always false.
		applyResult(result, !autoLoad ? false : result == null
				|| result.size() < pageSize);
	}

	/**
	 * Enqueues the list request and applies the result.
	 */
	private final void enqueueListRequest(Call<ResultBean<List<B>>> call) {
		// A null call sends nothing and no completion hook runs.
		if (call == null) {
			return;
		}
		call.enqueue(new Callback<ResultBean<List<B>>>() {
			@Override
			public void onResponse(Call<ResultBean<List<B>>> call,
					Response<ResultBean<List<B>>> response) {
				// HTTP failures and a body without the success code are both handled like a
				// network failure: the page increment is undone and showError picks the feedback.
				if (response == null || response.code() != 200) {
					page--;
					showError(-1, "error");
				} else {
					ResultBean bean = response.body();
					if (bean == null || bean.code != ResultBean.CODE_SUCCESS) {
						page--;
						showError(-1, "error");
					} else {
						List<B> items = (List<B>) bean.data;
						// Only a pull-down response replaces the old rows; load-more responses are
						// appended to them.
						if (REFRESH_STATE_REFRESHING == refreshState) {
							PullToRefreshAdapter.this.items.clear();
							notifyDataSetChanged();
						}
						// The subclass sees the raw page first, then it is merged, then onResult
						// receives the whole bean.
						onPageLoaded(items);
						handleResult(items);
						onResult(bean);
					}
				}
				// Called after both success and error so subclasses can always end their own
				// loading UI.
				onLoadFinished();
			}
			@Override
			public void onFailure(Call<ResultBean<List<B>>> call, Throwable t) {
				page--;
				showError(-1, "error");
				onLoadFinished();
			}
		});
	}

	/**
	 * Enqueues the item request and applies its rows.
	 */
	private final void enqueueItemRequest(Call<ResultBean<B>> call) {
		if (call == null) {
			return;
		}
		call.enqueue(new Callback<ResultBean<B>>() {
			@Override
			public void onResponse(Call<ResultBean<B>> call,
					Response<ResultBean<B>> response) {
				if (response == null || response.code() != 200) {
					page--;
					showError(-1, "error");
				} else {
					ResultBean bean = response.body();
					// Unlike the list request, success here is judged by a zero error field and
					// the rows come from the bean's rows list.
					if (bean == null || bean.error != 0) {
						page--;
						showError(-1, "error");
					} else {
						List<B> items = bean.rows;
						if (REFRESH_STATE_REFRESHING == refreshState) {
							PullToRefreshAdapter.this.items.clear();
							notifyDataSetChanged();
						}
						onPageLoaded(items);
						handleResult(items);
						onResult(bean);
					}
				}
				onLoadFinished();
			}
			@Override
			public void onFailure(Call<ResultBean<B>> call, Throwable t) {
				page--;
				showError(-1, "error");
				onLoadFinished();
			}
		});
	}

	protected void onLoadFinished() {

	}

	/**
	 * Restarts from the first page and shows the refreshing header; the failed view calls this
	 * when tapped.
	 */
	public void retry() {
		page = FIRST_PAGE_INDEX;
		allLoaded = false;
		refreshState = REFRESH_STATE_IDLE;
		applyState(REFRESH_STATE_REFRESHING);
	}

	protected boolean canDelete(int position) {
		if (checkFilter != null)
			return checkFilter.allow(position);
		return true;
	}

	protected abstract View createItemView(int position);

	protected abstract H createHolder(View v);

	protected abstract void bindItem(H holder, B item, int position);

	protected abstract Call<ResultBean<List<B>>> createPageRequest();

	protected Call<ResultBean<B>> createItemRequest() {
		return null;
	}

	protected Comparator<B> getComparator() {
		return null;
	}

	protected void onPageLoaded(List<B> list) {
	}

	protected void onListItemClick(int position, B item) {
	}

	protected void onListItemLongClick(View v, int position, B item) {
	}

	protected void  showFailedView() {
		if (failedView == null) {
			failedView = inflater.inflate(R.layout.base_failed_note,
					null);
			failedView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PullToRefreshAdapter.this.retry();
				}
			});
		}
		listView.setEmptyView(failedView);
	}

	protected int getRowHeight() {
		return 0;
	}

	/**
	 * The page counter is advanced before either factory runs. Exactly one of createPageRequest
	 * and createItemRequest must return a call; if both or neither do, nothing is enqueued.
	 */
	protected void loadNextPage() {
		page++;
		Call<ResultBean<List<B>>> call = createPageRequest();
		Call<ResultBean<B>> itemCall = createItemRequest();
		if (call != null && itemCall == null) {
			enqueueListRequest(call);
		} else if (itemCall != null && call == null) {
			enqueueItemRequest(itemCall);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public B getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final List<B> getItems() {
		return items;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		H holder;
		// New rows get delete and checkbox bindings inside createRowView; recycled rows are bound
		// again here so their click handlers point at the new position.
		if (convertView == null) {
			convertView = createRowView(position);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			@SuppressWarnings("unchecked")
			H h = (H) convertView.getTag();
			holder = h;
			TextView removeView = (TextView) convertView.findViewById(R.id.delete);
			bindDelete(removeView, position);
			ImageView checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
			bindCheckbox(checkbox, position);
		}
		bindItem(holder, getItem(position), position);
		return convertView;
	}

	/*
	 * Creates a row view for drawing a list row item.
	 */
	protected View createRowView(int position) {
		// The swipe row wrapper is used when select mode or swipe is on. The item view goes into
		// its content frame, and the back panel is hidden in select mode so rows cannot be swiped
		// to delete.
		if (selectMode || (listView != null && listView
				.getRefreshableView().isSwipeEnabled())) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.base_list_swipe_row, null);
			LinearLayout front = (LinearLayout) view
					.findViewById(R.id.swipe_front);
			LinearLayout back = (LinearLayout) view
				.findViewById(R.id.swipe_back);
			if(selectMode) {
				back.setVisibility(View.GONE);
			}
			FrameLayout frame = (FrameLayout) front.findViewById(R.id.content);
			frame.addView(createItemView(position));
			TextView removeView = (TextView) view.findViewById(R.id.delete);
			ImageView checkbox = (ImageView) view.findViewById(R.id.checkbox);
			view.findViewById(R.id.checkarea).setVisibility(
					selectMode ? View.VISIBLE : View.GONE);
			if (showDivider) {
				view.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
				view.findViewById(R.id.bottom_divider).setVisibility(
						View.VISIBLE);
			}
			bindCheckbox(checkbox, position);
			bindDelete(removeView, position);

			// A non-zero getRowHeight overrides the front panel's height; 0 keeps the layout
			// height.
			int height = getRowHeight();
			FrameLayout.LayoutParams frontLp = (FrameLayout.LayoutParams) front
					.getLayoutParams();
			if (height != 0) {
				frontLp.height = height;
				front.setLayoutParams(frontLp);
			}
			return view;
		}

		return createItemView(position);
	}

	/**
	 * The checked state lives in the SwipeListView by index, not in the row view, so recycled rows
	 * read it again each time they are bound.
	 */
	private void bindCheckbox(ImageView checkbox, final int index) {
		if(checkbox != null && index >=0) {
			if(selectMode) {
				final SwipeListView slv = listView
						.getRefreshableView().getWrappedList();
				checkbox.setVisibility(View.VISIBLE);
				boolean checked = slv.isChecked(index);
				checkbox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						slv.toggleChecked(index);
						updateCheckbox(checkbox, slv.isChecked(index));
					}
				});
				updateCheckbox(checkbox, checked);
			} else {
				checkbox.setVisibility(View.GONE);
			}
		}

	}

	private void updateCheckbox(ImageView checkbox, boolean check) {
		// The checkbox drawable is a selector on the selected state.
		checkbox.setSelected(check);
	}

	/**
	 * The click goes through canDelete, so a DeleteFilter can keep the row; deleteText replaces
	 * the button label when set.
	 */
	private void bindDelete(TextView removeView, final int index) {
		if (removeView != null && index >=0) {
			removeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (canDelete(index))
						deleteItem(index);
				}
			});
			if(!TextUtils.isEmpty(deleteText)) {
				removeView.setText(deleteText);
			}
		}
	}

	/**
	 * Open swipe rows are closed first, and the row leaves items only after the dismiss animation
	 * ends, so the list does not shift during the animation.
	 */
	public final void deleteItem(final int position) {
		final SwipeListView slv = listView
				.getRefreshableView().getWrappedList();
		slv.closeOpenedItems();
		slv.dismiss(position, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				removeItem(position);
			}
		});
	}

	@Override
	public long getHeaderId(int position) {
		return 0;
	}
}
