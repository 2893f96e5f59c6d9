/*
 * Drives pickup-spot markers around a center pin on an AMap map. Camera events from the host enter
 * through onCameraChange, onCameraChangeFinish and onMarkerClick. A finished move may re-show the
 * current spots, clear them, attach to the nearest one, or play a pin jump and then request new
 * data through recommendManager. Replies become RecommendSpot markers through addRecommendSpots,
 * which lays them out, hides overlaps and tries to attach. The fields spots, attached, attaching,
 * attachedSpot, lastCenter, lastCameraPosition and requestHash carry state between these
 * callbacks, and destroyed stops most entry points after destroy().
 */
package com.amap.pickupspot;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Interpolator;

import com.amap.api.col._3sltp.pg;
import com.amap.api.col._3sltp.sn;
import com.amap.api.col._3sltp.so;
import com.amap.api.col._3sltp.sr;
import com.amap.api.col._3sltp.st;
import com.amap.api.col._3sltp.sv;
import com.amap.api.col._3sltp.sx;
import com.amap.api.col._3sltp.sz;
import com.amap.api.col._3sltp.ta;
import com.amap.api.col._3sltp.tb;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.autonavi.amap.mapcore.Rectangle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * 智能推荐位管理类
 */
public class RecommendSpotManager {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 高德地图
	 */
	private AMap aMap;

	/**
	 * 推荐位配置
	 */
	private RecommendSpotOptions options;

	/**
	 * 推荐位数据请求接口
	 */
	private sr recommendManager;

	/**
	 * 推荐位搜索半径
	 */
	private int searchRadius = 200;

	/**
	 * 添加推荐的个数
	 */
	private int spotCount = 3;

	/**
	 * 可绘制的对象集合
	 */
	private List<RecommendSpot> spots = new Vector<>();

	/**
	 * 是否正在请求数据
	 */
	private boolean requesting;

	/**
	 * 中心点地图定位点
	 */
	private Marker centerPinMarker;

	/**
	 * 显示推荐位的地图缩放级别下限（zoom 小于等于该值时不显示推荐位）
	 */
	private int zoomThreshold = 15;

	/**
	 * 地图请求回调
	 */
	private RequestRecommendSpotListener requestListener;

	/**
	 * 当前地图的中心点
	 */
	private LatLng lastCenter;

	/**
	 * 吸附回调
	 */
	private AttachRecommendSpotCallback attachCallback;

	/**
	 * pin移动回调
	 */
	private PinMarkerAnimationCallback pinAnimationCallback;

	/**
	 * 地图回调
	 */
	private CameraChangeFinishCallback cameraFinishCallback;

	/**
	 * 标识是否已吸附
	 */
	private boolean attached;

	/**
	 * 设置选中的推荐位
	 */
	private RecommendSpot attachedSpot;

	/**
	 * 是否正在吸附
	 */
	private boolean attaching;

	/**
	 * UI线程的handler
	 */
	private Handler mainHandler;

	/**
	 * 请求数据的hash，避免请求地址回调时的旧数据问题
	 */
	private int requestHash;

	/**
	 * 是否销毁
	 */
	private boolean destroyed = false;

	/**
	 * 接口点击推荐位接口
	 */
	private OnRecommendSpotClickListener spotClickListener;

	/**
	 * 服务返回的吸附标识
	 */
	private boolean adsorbed;

	/**
	 * 引用本地限制区域服务
	 */
	private final so spotService;

	/**
	 * 区域改变监听
	 */
	private OnAreaChangedListener areaChangedListener;

	/**
	 * 是否支持自动吸附
	 */
	private boolean autoAttachEnabled = true;

	/**
	 * 地图的移动监听
	 */
	private List<MapStatusChangeListener> mapStatusListeners;

	/**
	 * 吸附距离，结合attachDistanceUnit，单位为像素（默认）或米
	 */
	private int attachDistance = 50;

	/**
	 * 吸附距离单位
	 */
	private int attachDistanceUnit = AttachDistanceUnit.ATTACH_DISTANCE_UNIT_PX;

	/**
	 * 实时记录最后的camera
	 */
	private CameraPosition lastCameraPosition;

	/**
	 * 创建
	 */
	public RecommendSpotManager(Context context, AMap amap, RecommendSpotOptions options) {
		// Keeps the application context instead of the caller's, so the stored reference is not
		// tied to one Activity's lifetime.
		this.context = context.getApplicationContext();
		this.options = options;
		this.aMap = amap;
		if (sz.a) {
			sz.a("RecommendSpotManager AMap " + aMap);
		}
		// spotService's listener (SpotServiceListener below) sends its results into
		// addRecommendSpots and its clear signal into clearRecommendSpots, the same paths used for
		// server replies.
		spotService = new so(this.context, amap, options);
		spotService.a(new SpotServiceListener());
		// Bound to the main looper so that postToMainThread can move the pin-animation end
		// callback onto the UI thread.
		mainHandler = new Handler(this.context.getMainLooper());
		// Order matters: registerGeocodeCallback calls a method on recommendManager, so it must
		// run after initRecommendManager has assigned that field, or it would throw a
		// NullPointerException.
		initRecommendManager();
		registerGeocodeCallback();
		// 初始化统计
		try {
			ta.a(this.context);
			pg.a(this.context, tb.a());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void registerGeocodeCallback() {
		// Reports a failure address only when hashCode equals requestHash, the value set by the
		// latest requestSpotsAt. For example, a request at A sets requestHash to A.hashCode(). If
		// the user then moves to B, requestHash becomes B's, and the late reply for A is dropped.
		recommendManager.a(new sr.b() {
			@Override
			public void a(int hashCode, sx geocodeResult) {
				if (attachCallback == null || hashCode != requestHash || geocodeResult == null) {
					return;
				}
				try {
					RegeocodeAddress regeocodeAddress = geocodeResult.b();
					if (regeocodeAddress != null) {
						// This path is reached through requestSpotsAt, which runs when no spot was
						// attached or the list was empty. The resolved address is handed to the
						// host as the failure result.
						attachCallback.attachedRecommendSpotFailed(regeocodeAddress);
						// 统计数据
						ta.a(context, geocodeResult.a(), regeocodeAddress.getFormatAddress(), geocodeResult.a(),
								0.0, // 获取失败设置距离为0
								attachDistanceUnit, // 统计
								2);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initRecommendManager() {
		if (sz.a) {
			sz.a("RecommendSpotManager initRecommendManager ");
		}
		// Only the result callback is installed here; the geocode callback is registered once,
		// separately, in the constructor. requestRecommendSport also re-runs this method when
		// recommendManager is null.
		recommendManager = new sr(context);
		recommendManager.a(new sr.a() {
			@Override
			public void a(sv result, int errorCode, String message) {
				// Replies that arrive after destroy() are dropped, so no markers are created on a
				// torn-down map.
				if (destroyed) {
					return;
				}
				if (result != null) {
					handleRecommendResult(result);
				}
				// requesting is cleared after the result has been handled, and requestListener
				// then receives the reply's code and message for every reply, including ones with
				// a result.
				requesting = false;
				if (requestListener != null) {
					requestListener.onError(errorCode, message);
				}
			}
		});
	}

	/**
	 * 处理返回的推荐位请求数据
	 */
	private void handleRecommendResult(sv result) {
		if (destroyed) {
			return;
		}
		// Any value other than 1 means false. The flag is kept for later checkAndAttach calls from
		// camera events, not just this reply.
		adsorbed = result.c == 1;
		// 直接设定区域服务请求到服务点
		if (options.isAreaVisible() && spotService != null) {
			// 设置区域数据
			if (result.d != null && result.d.size() > 0) {
				// Non-empty area data goes to spotService, and the return below skips result.b
				// entirely on that path. Empty area data calls spotService.a() instead and falls
				// through to add spots from result.b.
				spotService.a(result.d);
				// 回调
				if (areaChangedListener != null) {
					List<AreaInfo> infos = tb.c(result.d);
					if (infos != null && infos.size() > 0) {
						// The listener only hears about areas when the converted list is
						// non-empty. An exception it throws is caught, so the early return still
						// happens.
						try {
							areaChangedListener.onAreaChanged(infos);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
				return;
			} else {
				spotService.a();
			}
		}
		// 处理推荐位数据
		addRecommendSpots(tb.b(result.b));
	}

	/**
	 * 添加中心定位图标
	 *
	 * @param pinAnchorX pin图标在屏幕上的x像素坐标
	 * @param pinAnchorY pin图标在屏幕上的y像素坐标
	 * @param descriptor pin图标BitmapDescriptor，可以参见不同场景，提供不同的pin图样式
	 */
	public void addCenterPin(int pinAnchorX, int pinAnchorY, BitmapDescriptor descriptor) {
		if (aMap != null) {
			// Moves the map's center to the given screen pixel, so the camera target matches where
			// the pin is drawn. The marker is created once at zIndex 13 and reused later with only
			// its icon swapped.
			aMap.setPointToCenter(pinAnchorX, pinAnchorY);
			// 中心点的图标
			if (centerPinMarker == null) {
				centerPinMarker = aMap.addMarker(new MarkerOptions().icon(descriptor).zIndex(13.0f));
			} else {
				centerPinMarker.setIcon(descriptor);
			}
			centerPinMarker.setPositionByPixels(pinAnchorX, pinAnchorY);
		}
	}

	/**
	 * 向服务请求推荐位数据。在已有推荐位的情况下，将会清空并重新请求
	 *
	 * @param latLng 当前中心点位置
	 */
	public synchronized void requestRecommendSport(LatLng latLng) {
		if (destroyed) {
			return;
		}
		if (recommendManager == null) {
			initRecommendManager();
		}
		// Old markers are removed before the new request goes out, so markers from two different
		// centers are never shown together. requesting stays true until the reply callback resets
		// it.
		clearRecommendSpots();
		st param = new st(latLng, searchRadius, spotCount);
		recommendManager.a(param);
		requesting = true;
	}

	/**
	 * 添加推荐位
	 */
	public synchronized void addRecommendSpots(List<RecommendSpotInfo> list) {
		// Whole body is guarded: any exception is passed to pg.c with the class and method name
		// instead of reaching the caller.
		try {
			// 清空了之前添加的推荐位，同时清空能吸附的mark
			if (list == null || list.size() == 0) {
				// 清空推荐位
				clearRecommendSpots();
				// With an empty result, only the address at the current camera target is
				// requested, so the host can still receive a failure address through the geocode
				// callback.
				requestSpotsAt(aMap.getCameraPosition().target);
				return;
			}
			// 根据地图状态判断是否去呼出推荐位
			CameraPosition cameraPosition = getCurrentCameraPosition();
			// Uses the cached lastCameraPosition. With the default threshold of 15, zoom 15.0
			// draws nothing and zoom 15.5 draws.
			if (cameraPosition.zoom <= zoomThreshold) {
				return;
			}
			if (sz.a) {
				sz.a("RecommendSpotManager addRecommendSpots size:" + list.size());
			}
			// 过滤同样title的推荐位
			if (hasDuplicateTitle(list)) {
				// Collapses spots that share a title; after this the list is ordered by title
				// rather than in server order.
				list = removeDuplicateSpots(list);
			}
			clearRecommendSpots();
			for (RecommendSpotInfo addr : list) {
				if (addr != null) {
					RecommendSpot item = new RecommendSpot(context, aMap, addr, options);
					// Each spot joins mapStatusListeners, so it receives the camera callbacks
					// forwarded by onCameraChange and handleCameraChangeFinish until
					// clearRecommendSpots empties that list.
					addMapStatusChangeListener(item);
					spots.add(item);
				}
			}
			// 这个时候的可见状态，还不确实是没有被压盖的，后期会判断
			updateMarkerSides();
			// 存在点之间的覆盖检查
			hideIntersectingMarkers();
			// 播放中心点的微动画
			startRippleAnimations();
			// 对比所有点中，同时满足最近的
			attached = checkAndAttach(cameraPosition.target, spots, adsorbed);
			if (sz.a) {
				sz.a("RecommendSpotManager addRecommendSpots checkAndAttach mIsAttach: " + attached + " " +
						"mIsAdsorbed:" + adsorbed);
			}
			// 未吸附时按中心点请求地址信息
			if (!attached) {
				requestSpotsAt(aMap.getCameraPosition().target);
			}
		} catch (Throwable e) {
			pg.c(e, getClass().getSimpleName(), "addRecommendSpots");
		}
	}

	/**
	 * 添加地图移动监听
	 */
	public void addMapStatusChangeListener(MapStatusChangeListener listener) {
		// Created lazily; null listeners are ignored, but the same listener added twice is called
		// twice.
		if (mapStatusListeners == null) {
			mapStatusListeners = new ArrayList<>();
		}
		if (listener != null) {
			mapStatusListeners.add(listener);
		}
	}

	/**
	 * 设置推荐区域点击接口
	 */
	public void setOnRecommendSpotClickListener(OnRecommendSpotClickListener listener) {
		this.spotClickListener = listener;
	}

	/**
	 * 外部仅仅是提供Provider
	 */
	public void setRecommendSpotProvider(IRecommendSpotProvider provider) {
		// Does nothing when recommendManager is null, for example after destroy().
		if (recommendManager != null) {
			recommendManager.a(provider);
		}
	}

	/**
	 * 清除推荐位
	 */
	public synchronized void clearRecommendSpots() {
		try {
			// 地图的移动监听
			if (mapStatusListeners != null) {
				// Clears every registered listener, including any added by outside callers, not
				// only the spot listeners. attachedSpot is reset, but the attached flag is left as
				// it was.
				mapStatusListeners.clear();
			}
			attachedSpot = null;
			for (RecommendSpot spot : spots) {
				if (spot != null) {
					spot.destroy();
				}
			}
			spots.clear();
		} catch (Throwable e) {
			pg.c(e, getClass().getSimpleName(), "clearRecommendAddr");
		}
	}

	private boolean hasDuplicateTitle(List<RecommendSpotInfo> list) {
		boolean isHaveDuplicateName = false;
		try {
			// Compares every pair of titles. For titles [A, B, A], i=0 matches j=2 and the result
			// is true. A null title throws, the exception is caught, and the value found so far is
			// returned.
			for (int i = 0; i < list.size() - 1; i++) {
				int m = i + 1;
				RecommendSpotInfo temp = list.get(i);
				for (int j = m; j < list.size(); j++) {
					if (temp.title.equals(list.get(j).title)) {
						isHaveDuplicateName = true;
						break;
					}
				}
			}
			return isHaveDuplicateName;
		} catch (Throwable e) {
			pg.c(e, getClass().getSimpleName(), "isHaveDuplicateName");
			return isHaveDuplicateName;
		}
	}

	// 开始mark的动画
	private void startRippleAnimations() {
		if (sz.a) {
			sz.a("RecommendSpotManager startRippleAnimation");
		}
		if (destroyed) {
			return;
		}
		for (RecommendSpot spot : spots) {
			spot.startRippleAnimation();
		}
	}

	// 吸附的推荐位播放吸附动画，其余停止波纹动画
	private void updateRippleAnimations() {
		try {
			if (destroyed) {
				return;
			}
			// The attached spot plays its attach animation and every other spot stops its ripple,
			// so only one spot stays animated after an attach.
			for (RecommendSpot spot : spots) {
				if (spot == attachedSpot) {
					spot.startAttachAnim();
				} else {
					spot.stopRippleAnimation();
				}
			}
		} catch (Throwable e) {
			pg.c(e, getClass().getSimpleName(), "stopRippleAnimation");
		}
	}

	// 覆盖物中心
	private LatLng calculateCenter(List<RecommendSpot> spots) {
		try {
			double latitude = 0;
			double longitude = 0;
			for (RecommendSpot spot : spots) {
				LatLng latLng = spot.getPosition();
				latitude = latitude + latLng.latitude;
				longitude = longitude + latLng.longitude;
			}
			// Plain arithmetic mean of latitudes and longitudes. For example, (30, 120) and
			// (30.002, 120.004) give (30.001, 120.002). For an empty list both sums are 0, and the
			// double division yields NaN instead of throwing.
			return new LatLng(latitude / (double) spots.size(), longitude / (double) spots.size());
		} catch (Throwable e) {
			pg.c(e, getClass().getSimpleName(), "stopRippleAnimation");
		}
		return null;
	}

	// 根据推荐位的相对位置决定标签显示在左侧还是右侧
	private void updateMarkerSides() {
		try {
			for (RecommendSpot spot : spots) {
				spot.updateRectangle();
			}
			// 展开初始化为左右布局
			List<RecommendSpot> visibleRecommendSpots = spots;
			LatLng latLng = calculateCenter(visibleRecommendSpots);
			// With two spots, the western one puts its label on the left and the eastern one on
			// the right. With more than two, only spots west of the mean longitude are switched to
			// the left.
			if (visibleRecommendSpots.size() == 2) {
				if (visibleRecommendSpots.get(0).getPosition().longitude < visibleRecommendSpots.get(1).getPosition()
						.longitude) {
					visibleRecommendSpots.get(0).setShowRight(false);
					visibleRecommendSpots.get(1).setShowRight(true);
				} else {
					visibleRecommendSpots.get(0).setShowRight(true);
					visibleRecommendSpots.get(1).setShowRight(false);
				}
			} else if (visibleRecommendSpots.size() > 2) {
				for (RecommendSpot temp : visibleRecommendSpots) {
					if (temp.getPosition().longitude < latLng.longitude) {
						temp.setShowRight(false);
					}
				}
			}
			// When the first three spots share a longitude within 1e-5 degrees, they are sorted
			// south to north and alternate right, left, right, so labels stacked on one vertical
			// line do not collide.
			if (visibleRecommendSpots.size() > 2) {
				// 初始化为左中右上下布局，如果有三个点在同一直线时，按照上下左右重新进行布局
				if (Math.abs(visibleRecommendSpots.get(0).getPosition().longitude - visibleRecommendSpots.get(1)
						.getPosition().longitude) < 1e-5 && Math.abs(visibleRecommendSpots.get(1).getPosition()
						.longitude - visibleRecommendSpots.get(2).getPosition().longitude) < 1e-5) {
					Collections.sort(visibleRecommendSpots, new LatitudeComparator());
					visibleRecommendSpots.get(0).setShowRight(true);
					visibleRecommendSpots.get(1).setShowRight(false);
					visibleRecommendSpots.get(2).setShowRight(true);
				}
			}
		} catch (Throwable e) {
			pg.c(e, getClass().getSimpleName(), "setRecommendMarkerPosition");
		}
	}

	// 检查推荐位之间的压盖，被压盖的推荐位隐藏
	private synchronized void hideIntersectingMarkers() {
		try {
			List<RecommendSpot> visibleSpots = spots;
			// Every spot is first made visible again with a fresh rectangle, so each pass starts
			// over instead of building on the previous hiding.
			for (RecommendSpot spot : visibleSpots) {
				spot.updateRectangle();
				spot.setVisible(true);
			}
			// Greedy by list order: an earlier visible spot hides later ones it overlaps. If 0
			// overlaps 1 and 1 overlaps 2 but 0 does not overlap 2, then 1 is hidden and skipped
			// as an outer spot, so 2 stays visible.
			for (int i = 0; i < visibleSpots.size() - 1; i++) {
				RecommendSpot suspend = visibleSpots.get(i);
				if (!suspend.isVisible()) {
					continue;
				}
				Rectangle m1Rectangle = suspend.getRectangle();
				for (int j = i + 1; j < visibleSpots.size(); j++) {
					RecommendSpot mark = visibleSpots.get(j);
					Rectangle m2Rectangle = mark.getRectangle();
					if (rectanglesOverlap(m1Rectangle, m2Rectangle)) {
						mark.setVisible(false);
					}
				}
			}
			if (!attached) {
				return;
			}
			if (attachedSpot == null) {
				return;
			}
			// 已吸附时强制显示吸附的推荐位，并隐藏与之压盖的推荐位
			Rectangle overLapRectangle = attachedSpot.getRectangle();
			attachedSpot.setVisible(true);
			for (RecommendSpot spot : visibleSpots) {
				if (spot == attachedSpot) {
					continue;
				}
				if (!spot.isVisible()) {
					continue;
				}
				Rectangle targetRectangle = spot.getRectangle();
				if (rectanglesOverlap(overLapRectangle, targetRectangle)) {
					spot.setVisible(false);
				}
			}
		} catch (Throwable e) {
			pg.c(e, getClass().getSimpleName(), "calculateMarkerIntersection");
		}
	}

	/**
	 * 去掉同样名字的结果
	 */
	private ArrayList<RecommendSpotInfo> removeDuplicateSpots(List<RecommendSpotInfo> spots) {
		// TreeSet.add keeps the first element it sees for each title and ignores later equal ones.
		// The result is therefore the first occurrence of each title, sorted by title in ascending
		// order.
		Set<RecommendSpotInfo> result = new TreeSet<RecommendSpotInfo>(new Comparator() {
			public int compareTitles(RecommendSpotInfo spot1, RecommendSpotInfo spot2) {
				return spot1.title.compareTo(spot2.title);
			}

			@Override
			public int compare(Object arg0, Object arg1) {
				return compareTitles((RecommendSpotInfo) arg0, (RecommendSpotInfo) arg1);
			}
		});
		result.addAll(spots);
		return new ArrayList<RecommendSpotInfo>(result);
	}

	// 纬度比较器;
	class LatitudeComparator implements java.util.Comparator {
		@Override
		public int compare(Object first, Object second) {
			RecommendSpot m1 = (RecommendSpot) first;
			RecommendSpot m2 = (RecommendSpot) second;
			// Ascending latitude, so after sorting, index 0 is the southernmost spot.
			return Double.compare(m1.getPosition().latitude, m2.getPosition().latitude);
		}
	}

	private static synchronized boolean rectanglesOverlap(Rectangle rectangle1, Rectangle rectangle2) {
		// Per axis, tests whether the doubled distance between centers is less than the sum of the
		// sizes, which is the same as center distance less than half the summed sizes. For x
		// ranges 0..10 and 8..20: |10-28| = 18 < 10+12 = 22, so they overlap. Edges that only
		// touch do not count.
		return Math.abs(rectangle1.left + rectangle1.right - (rectangle2.left + rectangle2.right)) < (rectangle1.right -
				rectangle1.left) + (rectangle2.right - rectangle2.left) && Math.abs(rectangle1.top + rectangle1.bottom -
				(rectangle2.top + rectangle2.bottom)) < (rectangle1.bottom - rectangle1.top) + (rectangle2.bottom -
				rectangle2.top);
	}

	/**
	 * marker的点击
	 */
	public synchronized void onMarkerClick(Marker marker) {
		if (destroyed) {
			return;
		}
		if (marker == null) {
			return;
		}
		String markerId = marker.getId();
		if (TextUtils.isEmpty(markerId)) {
			return;
		}
		if (spots != null && spots.size() > 0) {
			for (RecommendSpot spot : spots) {
				// The spot whose equals accepts the marker id counts as clicked. attaching is
				// reset before the listener runs, and a listener returning true skips the attach.
				if (spot.equals(markerId)) {
					setAttaching(false);
					// 点击监听返回true时由外部处理，不吸附
					boolean processed = false;
					if (spotClickListener != null) {
						processed = spotClickListener.onRecommendSpotClick(spot.getRecommendSpotInfo());
					}
					if (!processed) {
						// 手动吸附到点击的推荐位
						LatLng beginLatLng = spot.getPosition();
						double distance = 0;
						if (lastCameraPosition != null) {
							beginLatLng = lastCameraPosition.target;
							distance = AMapUtils.calculateLineDistance(beginLatLng, spot.getPosition());
						}
						attachToSpot(beginLatLng, spot, distance, false);
					}
					break;
				}
			}
		}
	}

	/**
	 * 地图中心点在移动的时候
	 */
	public synchronized void onCameraChange(CameraPosition cameraPosition) {
		if (sz.a) {
			sz.a("RecommendSpotManager onCameraChange begin");
		}
		if (destroyed) {
			return;
		}
		lastCameraPosition = cameraPosition;
		// 地图的移动监听
		if (mapStatusListeners != null && !mapStatusListeners.isEmpty()) {
			// Listeners are told about every camera change, even during an attach, so spots can
			// track the movement.
			for (MapStatusChangeListener listener : mapStatusListeners) {
				listener.onCameraChange();
			}
		}
		// While attachToSpot's own camera move is running, attached must not be reset, or every
		// automatic attach would undo itself as soon as the camera moved.
		if (attaching) {
			if (sz.a) {
				sz.a("RecommendSpotManager onCameraChange isAttaching is " + isAttached() + " return");
			}
			return;
		}
		// 先判断center有没有移动过 如果改变了
		if (!isCenterChanged(lastCenter, cameraPosition.target)) {
			if (sz.a) {
				sz.a("RecommendSpotManager onCameraChange  the center is unchanged  return");
			}
			return;
		}
		// lastCenter is not updated here. It only changes in handleCameraChangeFinish, so every
		// comparison is made against the center of the last finished move.
		attached = false;
	}

	/**
	 * 地图结束移动的时候进行的处理
	 */
	public synchronized void onCameraChangeFinish(CameraPosition cameraPosition) {
		// The callback requests new spots at the settled center, but only if
		// handleCameraChangeFinish gets as far as requestSpotsForCamera with the zoom above
		// zoomThreshold.
		handleCameraChangeFinish(cameraPosition, new LatLngCallback() {
			@Override
			public void onLatLngReady(LatLng latLng) {
				requestRecommendSport(latLng);
			}
		});
	}

	/**
	 * 地图结束移动的时候进行的处理，内部调用
	 */
	private synchronized void handleCameraChangeFinish(final CameraPosition cameraPosition, LatLngCallback callback) {
		try {
			if (sz.a) {
				sz.a("RecommendSpotManager onCameraChangeFinish begin cameraPosition " + cameraPosition.target
						.toString());
			}
			if (destroyed) {
				return;
			}
			lastCameraPosition = cameraPosition;
			// The move that set attaching has ended, so later drags may reset attached again.
			setAttaching(false);
			// 地图的移动监听
			if (mapStatusListeners != null && !mapStatusListeners.isEmpty()) {
				for (MapStatusChangeListener listener : mapStatusListeners) {
					listener.onCameraChangeFinish();
				}
			}
			// Center unchanged, as after a pure zoom or rotation: existing spots are hidden or
			// re-shown by zoom level, with no new request.
			if (!isCenterChanged(lastCenter, cameraPosition.target)) {
				if (cameraPosition.zoom <= zoomThreshold) {
					if (sz.a) {
						sz.a("RecommendSpotManager onCameraChangeFinish center is unchange zoom " + cameraPosition
								.zoom + "  hideRecommendMarker");
					}
					hideRecommendMarkers();
				} else {
					if (sz.a) {
						sz.a("RecommendSpotManager onCameraChangeFinish center is unchange zoom " + cameraPosition
								.zoom + "  calculateMarkerIntersection");
					}
					if (spots != null && spots.size() > 0) {
						showRecommendMarkers();
						hideIntersectingMarkers();
					}
				}
				notifyChangeFinish(cameraPosition);
				return;
			}
			if (sz.a) {
				sz.a("RecommendSpotManager onCameraChangeFinish center is change cur " + cameraPosition.target
						.toString() + "  last:" + lastCenter);
			}
			// 更新当前的Center
			boolean contains = false;
			if (spotService != null) {
				// The target is given to spotService first, then contains reports whether the
				// target lies in one of its areas. Being inside an area overrides the zoom cut-off
				// below.
				spotService.b(cameraPosition.target);
				contains = spotService.a(cameraPosition.target);
			}
			lastCenter = cameraPosition.target;
			// Outside any area and at or below the zoom threshold, only the address lookup is
			// issued and the markers are cleared.
			if (!contains && cameraPosition.zoom <= zoomThreshold) {
				if (sz.a) {
					sz.a("RecommendSpotManager onCameraChangeFinish center is change zoom " + cameraPosition
							.zoom + "  clearRecommendSpots");
				}
				requestSpotsAt(cameraPosition.target);
				clearRecommendSpots();
				notifyChangeFinish(cameraPosition);
				return;
			}
			if (sz.a) {
				sz.a("RecommendSpotManager onCameraChangeFinish update center");
			}
			/*
			 * 是否在吸附的模式下
			 */
			if (spots != null && !spots.isEmpty()) {
				// A successful attach returns at once. The attach itself moves the camera, and
				// that move's finish event is handled again here.
				attached = checkAndAttach(cameraPosition.target, spots, adsorbed);
				if (sz.a) {
					sz.a("RecommendSpotManager onCameraChangeFinish checkAndAttach " + attached);
				}
				if (attached) {
					return;
				}
				startRippleAnimations();
			}
			// With a pin, the request waits for the jump animation to end; without one, it is
			// issued right away.
			if (centerPinMarker != null) {
				playPinJumpAnimation(cameraPosition, callback);
			} else {
				if (sz.a) {
					sz.a("RecommendSpotManager onCameraChangeFinish requestRecommendSpot ");
				}
				requestSpotsForCamera(cameraPosition, callback);
			}
		} catch (Throwable e) {
			pg.c(e, getClass().getSimpleName(), "onCameraChangeFinish");
		}
	}

	private CameraPosition getCurrentCameraPosition() {
		// Returns null without a map. Otherwise the map is only queried when nothing is cached, so
		// the result is usually the last position delivered to onCameraChange.
		if (aMap == null) {
			return null;
		}
		if (lastCameraPosition == null) {
			lastCameraPosition = aMap.getCameraPosition();
		}
		return lastCameraPosition;
	}

	private void notifyChangeFinish(CameraPosition cameraPosition) {
		if (cameraFinishCallback != null) {
			cameraFinishCallback.onChangeFinish(cameraPosition);
		}
	}

	private void requestSpotsForCamera(CameraPosition cameraPosition, LatLngCallback callback) {
		// With a threshold of 15, zoom 14 only looks up the address at the target, while zoom 16
		// hands the target to the callback, which onCameraChangeFinish wires to
		// requestRecommendSport.
		if (cameraPosition.zoom <= zoomThreshold) {
			requestSpotsAt(cameraPosition.target);
		} else {
			if (callback != null) {
				callback.onLatLngReady(cameraPosition.target);
			}
		}
	}

	/**
	 * 播放pin的弹跳动画
	 */
	private void playPinJumpAnimation(final CameraPosition cameraPosition, final LatLngCallback callback) {
		try {
			if (sz.a) {
				sz.a("RecommendSpotManager pinJumpAnimation begin");
			}
			if (destroyed) {
				return;
			}
			// 先看下是否由外部自定义了动画，然后交由外部处理
			if (pinAnimationCallback != null && pinAnimationCallback.handleAnimation(centerPinMarker, cameraPosition.target)) {
				if (sz.a) {
					sz.a("RecommendSpotManager pinJumpAnimation external already processed");
				}
				return;
			}
			// 直接默认的动画
			if (centerPinMarker != null) {
				Projection projection = aMap.getProjection();
				Point p = projection.toScreenLocation(cameraPosition.target);
				// The offset is converted from 80 dp to pixels. At density 2.75, that is 80 × 2.75
				// + 0.5 = 220.5, truncated to 220 px above the target.
				int h = dipToPx(context, 80);
				p.y -= h;
				LatLng startLatlng = projection.fromScreenLocation(p);
				TranslateAnimation animation = new TranslateAnimation(startLatlng);
				animation.setInterpolator(new Interpolator() {
					public float getInterpolation(float input) {
						// Rises quadratically and falls back along a square-root curve. Input 0
						// gives 0, input 0.25 gives 0.375, input 0.5 gives 0.5 (the peak, half of
						// the 80 dp offset) and input 1 gives 0 again, so the pin lands where it
						// started.
						if (input <= 0.5) {
							return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
						} else {
							return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
						}
					}
				});
				animation.setDuration(400);
				centerPinMarker.setAnimation(animation);
				centerPinMarker.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart() {

					}

					public void onAnimationEnd() {
						// 回到主线程处理动画结束后的请求
						postToMainThread(new Runnable() {
							@Override
							public void run() {
								requestSpotsForCamera(cameraPosition, callback);
							}
						});
					}
				});
				if (sz.a) {
					sz.a("RecommendSpotManager pinJumpAnimation startAnimation");
				}
				// The old markers are removed before the jump starts, so none remain on screen
				// while the pin is moving.
				clearRecommendSpots();
				centerPinMarker.startAnimation();
			}
		} catch (Throwable e) {
			pg.c(e, getClass().getSimpleName(), "pinJumpAnimation");
		}
	}

	private void hideRecommendMarkers() {
		try {
			for (RecommendSpot spot : spots) {
				// Below the zoom threshold, only the attached spot stays shown. When attached is
				// true, the setCenterVisible variant is used instead of setVisible.
				if (attachedSpot != null && attachedSpot == spot) {
					if (attached) {
						spot.setCenterVisible(true);
					} else {
						spot.setVisible(true);
					}
				} else {
					if (attached) {
						spot.setCenterVisible(false);
					} else {
						spot.setVisible(false);
					}
				}
			}
		} catch (Throwable e) {
			pg.c(e, getClass().getSimpleName(), "hideRecommendMarker");
		}
	}

	private void showRecommendMarkers() {
		try {
			for (RecommendSpot spot : spots) {
				// Uses setCenterVisible while attached and setVisible otherwise. The caller runs
				// the overlap pass right after, so overlapping spots are hidden again.
				if (attached) {
					spot.setCenterVisible(true);
				} else {
					spot.setVisible(true);
				}
			}
		} catch (Throwable e) {
			pg.c(e, getClass().getSimpleName(), "pinJumpAnimation");
		}
	}

	/**
	 * 检查是否可以吸附到距离最近的推荐位，可以则执行吸附
	 */
	private boolean checkAndAttach(LatLng sourceLatLng, List<RecommendSpot> recommendSpots, boolean isAdsorbed) {
		// The empty check reads the spots field while the loop reads recommendSpots; every caller
		// in this class passes spots for both.
		if (recommendSpots == null || spots.isEmpty()) {
			return false;
		}
		try {
			boolean contain = false;
			if (spotService != null) {
				contain = spotService.a(sourceLatLng);
			}
			RecommendSpot targetSpot = recommendSpots.get(0);
			// 服务端不要求吸附且关闭了自动吸附时不吸附
			if (!isAdsorbed && !autoAttachEnabled) {
				return false;
			}
			// 是否允许吸附
			boolean attachEnable = !(!adsorbed && !autoAttachEnabled);
			double nearestDistance = -1;
			int count = 0;
			Projection projection = aMap.getProjection();
			Point point1 = projection.toScreenLocation(sourceLatLng);
			// Finds the spot nearest to sourceLatLng, in screen pixels when the unit is PX and in
			// meters otherwise. When attaching is not allowed, spots that are not visible are
			// skipped.
			for (RecommendSpot item : recommendSpots) {
				// 单独处理可视的Marker
				if (!attachEnable && !item.isVisible()) {
					continue;
				}
				double distance = 0;
				if (attachDistanceUnit == AttachDistanceUnit.ATTACH_DISTANCE_UNIT_PX) {
					Point point = projection.toScreenLocation(item.getPosition());
					// Euclidean pixel distance. For a source at (540, 960) and a spot at (570,
					// 1000), sqrt(900 + 1600) = 50, which still attaches at the default
					// attachDistance of 50 because the test is <=.
					distance = Math.sqrt(Math.pow(point1.x - point.x, 2) + Math.pow(point1.y - point.y, 2));
				} else {
					distance = AMapUtils.calculateLineDistance(item.getPosition(), sourceLatLng);
				}
				if (count == 0) {
					targetSpot = item;
					nearestDistance = distance;
				} else {
					if (distance < nearestDistance) {
						targetSpot = item;
						nearestDistance = distance;
					}
				}
				count += 1;
			}
			// && binds tighter than ||, so being inside a spotService area attaches on its own.
			// Otherwise the nearest spot must be within attachDistance, attaching must be allowed,
			// and the spot must be visible.
			if (contain || (nearestDistance <= attachDistance) && attachEnable && targetSpot.isVisible()) {
				attachToSpot(sourceLatLng, targetSpot, nearestDistance, isAdsorbed);
				return true;
			}
		} catch (Throwable e) {
			pg.c(e, getClass().getSimpleName(), "checkAndAttach2");
		}
		return false;
	}

	// 吸附到指定推荐位并上报统计
	private void attachToSpot(LatLng sourceLatLng, RecommendSpot spot, double distance, boolean isAdsorbed) {
		// Must be set before moveToCenter so the camera change it causes does not clear attached
		// in onCameraChange. It is cleared again at the next camera-finish event or marker click.
		setAttaching(true);
		float zoom = -1;
		if (spotService != null) {
			zoom = spotService.b();
		}
		// zoom stays -1 when there is no spotService; that value is passed on unchanged.
		spot.moveToCenter(zoom);
		attachedSpot = spot;
		updateRippleAnimations();
		if (attachCallback != null) {
			attachCallback.attachedRecommendSpot(spot.getRecommendSpotInfo());
		}
		// 打点数据
		RecommendSpotInfo info = spot.getRecommendSpotInfo();
		if (info != null) {
			// The last argument is 0 for a server-requested attach and 1 otherwise; the geocode
			// failure path in registerGeocodeCallback passes 2.
			ta.a(context, sourceLatLng, info.getTitle(), info.location, distance, attachDistanceUnit,
					isAdsorbed ? 0 : 1);
		}
	}

	/**
	 * 判断中心点的坐标是否改变
	 */
	private boolean isCenterChanged(LatLng latlng1, LatLng latlng2) {
		// A missing position counts as changed, so the first camera event after start always takes
		// the changed-center path.
		if (latlng1 == null || latlng2 == null) {
			return true;
		}
		if (sz.a) {
			sz.a("RecommendSpotManager checkLatLngChange before:" + latlng1.toString() + "  after:" + latlng2
					.toString());
		}
		double cha1 = Math.abs(latlng1.longitude - latlng2.longitude);
		double cha2 = Math.abs(latlng1.latitude - latlng2.latitude);
		// 误差在0.000005度以内视为未改变
		if (cha1 <= 0.000005 && cha2 <= 0.000005) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 是否正在吸附.
	 */
	public boolean isAttaching() {
		return attaching;
	}

	private void setAttaching(boolean isAttaching) {
		this.attaching = isAttaching;
	}


	/**
	 * 设置是否支持自动吸附。默认true，支持自动吸附； 当设置为false时，地图就不会执行自动吸附操作。
	 * 但您可以设置OnRecommendSpotClickListener，在用户点击标记点时进行手动吸附。
	 */
	public void setAutoAttachEnable(boolean autoAttachEnable) {
		// Read on every checkAndAttach. Clicks are not affected, because onMarkerClick calls
		// attachToSpot directly.
		this.autoAttachEnabled = autoAttachEnable;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	private static int dipToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round to the nearest pixel. For example, 10 dp at density
		// 1.5 gives 15.5, which becomes 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 设置推荐位请求结果监听
	 *
	 * @param listener 请求结果监听
	 */
	public void setRequestRecommendSpotListener(RequestRecommendSpotListener listener) {
		this.requestListener = listener;
	}

	/**
	 * 设置显示推荐位的地图缩放级别下限，zoom 小于等于该值时不显示推荐位
	 *
	 * @param level 地图缩放级别，默认为15
	 */
	public void setZoomLevel(int level) {
		// All zoom comparisons use <=, so a level of 15 also hides spots at exactly zoom 15.
		this.zoomThreshold = level;
	}

	/**
	 * 设置列表的大小，可多可少
	 *
	 * @param count 推荐列表大小 ，默认为3
	 */
	public void setSpotCount(int count) {
		// Only used when the next request is built in requestRecommendSport; the value is not
		// checked here.
		this.spotCount = count;
	}

	/**
	 * 设置推荐位的搜索半径，控制中心点下请求回来的结果
	 *
	 * @param radius 默认为200米
	 */
	public void setRecommendSpotSearchRadius(int radius) {
		// Zero or negative values are ignored, and the previous radius is kept.
		if (radius > 0) {
			this.searchRadius = radius;
		}
	}

	/**
	 * 设置吸附距离
	 *
	 * @param distance 吸附距离，单位为米
	 */
	public void setAttachOffsetDistance(int distance) {
		// Stored as given. Unlike setAttachDistance, the meter value is not clamped to 5..100.
		attachDistance = distance;
		attachDistanceUnit = AttachDistanceUnit.ATTACH_DISTANCE_UNIT_M;
	}

	/**
	 * 设置吸附距离
	 *
	 * @param distance 默认为50像素
	 */
	public void setAttachOffsetPixel(int distance) {
		attachDistance = distance;
		attachDistanceUnit = AttachDistanceUnit.ATTACH_DISTANCE_UNIT_PX;
	}

	/**
	 * 设置吸附距离
	 *
	 * @param distance 如果选择AttachDistanceUnit.ATTACH_DISTANCE_UNIT_PX,默认为50像素,
	 *                 如果选择ATTACH_DISTANCE_UNIT_M，则范围是：只允许5到100米
	 * @param unit     单位，可以选择用px或者米作为
	 */
	public void setAttachDistance(int distance, int unit) {
		attachDistanceUnit = unit;
		if (unit == AttachDistanceUnit.ATTACH_DISTANCE_UNIT_M) {
			// Meter values are clamped, for example 3 becomes 5 and 150 becomes 100. Any other
			// unit stores the distance unchanged.
			attachDistance = Math.max(5, Math.min(100, distance));
		} else {
			attachDistance = distance;
		}
	}

	/**
	 * 吸附回调
	 */
	public void setAttachRecommendSpotCallback(AttachRecommendSpotCallback callback) {
		this.attachCallback = callback;
	}

	/**
	 * 区域改变监听
	 */
	public void setOnAreaChangedListener(OnAreaChangedListener listener) {
		this.areaChangedListener = listener;
	}

	/**
	 * 设置pinMarker的动画回调
	 * 如果不设置或回调返回false，使用默认的pin弹跳动画
	 *
	 * @param callback 动画回调
	 */
	public void setPinMarkerAnimationCallback(PinMarkerAnimationCallback callback) {
		this.pinAnimationCallback = callback;
	}

	/**
	 * 选择区域
	 *
	 * @param code 区域标识
	 */
	public boolean selectArea(String code) {
		if (this.spotService != null) {
			// Returns false when there is no spotService; otherwise it returns spotService's
			// answer for the code.
			return this.spotService.a(code);
		}
		return false;
	}

	/**
	 * 获取中心的PinMarker
	 */
	public Marker getCenterPinMarker() {
		return centerPinMarker;
	}

	/**
	 * 是否已经吸附，true , 已吸附； false, 没有吸附
	 */
	public boolean isAttached() {
		return this.attached;
	}

	/**
	 * 地图移动结束后的回调
	 *
	 * @param callback 地图结束回调
	 */
	public void setCameraChangeFinishCallback(CameraChangeFinishCallback callback) {
		this.cameraFinishCallback = callback;
	}

	private void requestSpotsAt(LatLng center) {
		// requestHash is updated even when recommendManager is null, so any reply to an older
		// request is ignored from then on.
		requestHash = center.hashCode();
		if (recommendManager != null) {
			recommendManager.a(requestHash, center, searchRadius);
		}
	}

	public String getVersion() {
		return "1.3.0";
	}

	/**
	 * 销毁
	 */
	public void destroy() {
		try {
			// Set first, so callbacks that arrive during or after teardown return early.
			// mainHandler is nulled below, so a pending pin-animation end posts nothing.
			destroyed = true;
			if (recommendManager != null) {
				recommendManager.a();
				recommendManager = null;
			}
			// clearRecommendSpots already empties spots and mapStatusListeners; the later clears
			// repeat that.
			clearRecommendSpots();
			if (spots != null) {
				spots.clear();
			}
			if (spotService != null) {
				spotService.c();
			}
			if (centerPinMarker != null) {
				centerPinMarker.destroy();
			}
			if (mapStatusListeners != null) {
				mapStatusListeners.clear();
			}
			ta.a(context, 1);
			attachCallback = null;
			pinAnimationCallback = null;
			requestListener = null;
			mainHandler = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * checkAndAttach compares attachDistanceUnit only with PX; every other value is measured in
	 * meters.
	 */
	public class AttachDistanceUnit {

		/**
		 * 吸附距离单位：米，可设置范围为5到100米
		 */
		public static final int ATTACH_DISTANCE_UNIT_M = 1;

		/**
		 * 吸附距离单位：像素
		 */
		public static final int ATTACH_DISTANCE_UNIT_PX = 2;
	}

	private void postToMainThread(Runnable runnable) {
		if (mainHandler != null) {
			mainHandler.post(runnable);
		}
	}

	/**
	 * Sends spotService results down the same path as server replies, including the zoom check,
	 * de-duplication and the attach attempt in addRecommendSpots.
	 */
	private class SpotServiceListener implements so.a {
		@Override
		public void a(sn result) {
			addRecommendSpots(tb.b(result.c()));
		}

		@Override
		public void a() {
			clearRecommendSpots();
		}
	}

	/**
	 * Lets handleCameraChangeFinish defer the follow-up request until after the pin animation;
	 * onCameraChangeFinish supplies requestRecommendSport as the action.
	 */
	interface LatLngCallback {
		void onLatLngReady(LatLng latLng);
	}

	/**
	 * ChangeFinish 回调监听
	 */
	public interface CameraChangeFinishCallback {
		/**
		 * 地图停止结束，处理结束
		 *
		 * @param cameraPosition 当前镜头状态
		 */
		void onChangeFinish(CameraPosition cameraPosition);
	}

	/**
	 * Pin图标动画回调，可由外部自定义动画
	 */
	public interface PinMarkerAnimationCallback {
		/**
		 * 地图移动结束时处理pin图标动画
		 *
		 * @param pinMarker pin图标
		 * @param center    地图中心点坐标
		 * @return true表示已由外部处理动画
		 */
		boolean handleAnimation(Marker pinMarker, LatLng center);
	}

	/**
	 * 推荐位点点击接口
	 */
	public interface OnRecommendSpotClickListener {

		/**
		 * 点击接口
		 *
		 * @param recommendSpotInfo 推荐位点信息
		 * @return 返回true不吸附，否则同之前
		 */
		boolean onRecommendSpotClick(RecommendSpotInfo recommendSpotInfo);
	}

	/**
	 * 地址附近推荐的区域
	 */
	public interface OnAreaChangedListener {
		/**
		 * 区域改变监听
		 *
		 * @param areaInfoList 区域信息列表
		 */
		void onAreaChanged(List<AreaInfo> areaInfoList);
	}

	/**
	 * 吸附相关的回调
	 */
	public interface AttachRecommendSpotCallback {

		/**
		 * 吸附点成功的回调
		 *
		 * @param recommendSpotInfo 推荐位点信息
		 */
		void attachedRecommendSpot(RecommendSpotInfo recommendSpotInfo);

		/**
		 * 没有找到点，返回失败描述
		 *
		 * @param regeocodeAddress 当前地址信息
		 */
		void attachedRecommendSpotFailed(RegeocodeAddress regeocodeAddress);
	}
}
