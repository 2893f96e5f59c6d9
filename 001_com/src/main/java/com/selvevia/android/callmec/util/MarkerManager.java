/*
 * Keeps one smoothly moving map marker per driver, matched to socket data by the phone number
 * stored as the marker title. Each updateDrivers call measures the time since the previous call
 * and uses it as the animation duration. It then drops markers whose phone is absent from the new
 * data and moves matched markers from their current position to the new one. Markers are created
 * for new drivers, the dropped ones are destroyed, and the animations are started. release forgets
 * the list without touching the map.
 */
package com.selvevia.android.callmec.util;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.info.SocketDriverInfo;

import java.util.ArrayList;
import java.util.List;

public class MarkerManager {
	private List<ContinuousSmoothMoveMarker> markers;
	/**
	 * The first call has no existing markers, so the duration derived from this MAX_VALUE sentinel
	 * is never passed to updateMarker.
	 */
	private long lastUpdateTime = Long.MAX_VALUE;
	/**
	 * The elapsed milliseconds between pushes, so pushes 3000 ms apart animate each move with
	 * total duration 3000; updateMarker uses 1 when this value is not positive.
	 */
	private int duration = 0;

	private MarkerManager() {
	}

	private void startMarkerAnimations(List<ContinuousSmoothMoveMarker> markers) {
		if (markers == null) {
			return;
		}
		for (int i = 0; i < markers.size(); i++) {
			ContinuousSmoothMoveMarker markerCSM = markers.get(i);
			if (markerCSM != null) {
				markerCSM.setVisible(true);
				markerCSM.start();
			}
		}
	}

	public static MarkerManager newInstance() {
		return new MarkerManager();
	}

	/**
	 * Latitude and longitude are parsed with Double.parseDouble, so malformed strings throw out of
	 * this method. A non-positive iconResId falls back to the default car drawable, and an
	 * unparsable heading leaves the rotation unchanged. The phone number stored as the title is
	 * the key that collectUnmatched and findMarkerByPhone use.
	 */
	private ContinuousSmoothMoveMarker createMarker(AMap amap, SocketDriverInfo driverInfo, int iconResId) {
		if (amap == null) {
			return null;
		}
		ContinuousSmoothMoveMarker markerCSM = new ContinuousSmoothMoveMarker(amap);
		LatLng newLoc = new LatLng(Double.parseDouble(driverInfo.latitude), Double.parseDouble(driverInfo.longitude));
		markerCSM.setIcon(BitmapDescriptorFactory.fromBitmap(ResourceUtils.decodeResource(iconResId > 0 ? iconResId : R.drawable.ic_main_icon_car_order_test)));
		//实际使用中根据需要对小车模型是否旋转做适当修改
		markerCSM.setPosition(newLoc);
		try {
			markerCSM.setRotation(Float.parseFloat(driverInfo.head));
		} catch (Exception ignored) {
		}
		markerCSM.setTotalDuration(1);
		Marker marker = markerCSM.getMarker();
		if (marker != null) {
			marker.setTitle(driverInfo.phoneNo);
		}
		return markerCSM;
	}

	/**
	 * Returns null when there are no markers, and otherwise lists each marker that has no title or
	 * whose title matches no phone in dataList. As a side effect it sets isExsit on every matching
	 * data item: markers A and B with data B and C return [A], set B.isExsit and leave C
	 * unchanged.
	 */
	private List<ContinuousSmoothMoveMarker> collectUnmatched(List<SocketDriverInfo> dataList, List<ContinuousSmoothMoveMarker> markers) {
		List<ContinuousSmoothMoveMarker> unmatched = null;
		if (markers != null && !markers.isEmpty()) {
			unmatched = new ArrayList<>();
			for (ContinuousSmoothMoveMarker markerCSM : markers) {
				Marker marker = markerCSM.getMarker();
				if (marker == null || TextUtils.isEmpty(marker.getTitle())) {// 没有标题的标记点无法匹配数据，加入待销毁列表。
					unmatched.add(markerCSM);
				} else {
					boolean exist = false;
					for (int j = 0; j < dataList.size(); j++) {
						String phoneNo = marker.getTitle();
						SocketDriverInfo item = dataList.get(j);
						if (TextUtils.equals(phoneNo, item.phoneNo)) {// 检查现有标记与新传入的数据是否有对象。
							exist = true;
							item.isExsit = true;
						}
					}
					if (!exist) {
						unmatched.add(markerCSM);
					}
				}
			}
		}
		return unmatched;
	}

	/**
	 * Hides, removes and destroys the inner AMap marker first and then the moving wrapper.
	 */
	public static void destroyMarker(ContinuousSmoothMoveMarker markerCSM) {
		if (markerCSM != null) {
			Marker one = markerCSM.getMarker();
			if (one != null) {
				one.setVisible(false);
				one.remove();
				one.destroy();
			}
			markerCSM.setVisible(false);
			markerCSM.stopMoving();
			markerCSM.remove();
			markerCSM.destroy();
		}
	}

	public static void destroyMarkers(List<ContinuousSmoothMoveMarker> markers) {
		if (markers != null) {
			for (int i = 0; i < markers.size(); i++) {
				ContinuousSmoothMoveMarker markerCSM = markers.get(i);
				if (markerCSM != null) {
					destroyMarker(markerCSM);
				}
			}
		}
	}

	/**
	 * Returns the first marker whose title equals phoneNo, or null.
	 */
	private ContinuousSmoothMoveMarker findMarkerByPhone(List<ContinuousSmoothMoveMarker> markers, String phoneNo) {
		if (markers == null) {
			return null;
		}
		for (int i = 0; i < markers.size(); i++) {
			ContinuousSmoothMoveMarker markerCSM = markers.get(i);
			Marker marker = markerCSM.getMarker();
			if (marker != null && TextUtils.equals(phoneNo, marker.getTitle())) {
				return markerCSM;
			}
		}
		return null;
	}

	/**
	 * Only hides the markers; they stay on the map and are not destroyed.
	 */
	public static void clearMarkers(List<ContinuousSmoothMoveMarker> markers) {
		MarkerManager.stopMarkers(markers, false);
	}

	/**
	 * @param clearMap 是否清除地图上面覆盖物
	 */
	public static void stopMarkers(List<ContinuousSmoothMoveMarker> markers, boolean clearMap) {
		if (markers != null) {
			for (int i = 0; i < markers.size(); i++) {
				ContinuousSmoothMoveMarker markerCSM = markers.get(i);
				if (markerCSM != null) {
					markerCSM.setVisible(false);
					if (clearMap) {
						Marker marker = markerCSM.getMarker();
						if(marker != null){
							marker.remove();
						}
					}
				}
			}
		}
	}

	/**
	 * Tears down each marker the same way destroyMarker does and then empties the list.
	 */
	private void clearAndDestroy(List<ContinuousSmoothMoveMarker> markers) {
		if (markers == null) {
			return;
		}
		for (int i = 0; i < markers.size(); i++) {
			ContinuousSmoothMoveMarker markerCSM = markers.get(i);
			if (markerCSM != null) {
				Marker one = markerCSM.getMarker();
				if (one != null) {
					one.setVisible(false);
					one.remove();
					one.destroy();
				}
				markerCSM.setVisible(false);
				markerCSM.stopMoving();
				markerCSM.remove();
				markerCSM.destroy();
			}
		}
		markers.clear();
	}

	/**
	 * Builds a two-point path from the marker's current position to the new coordinates and
	 * restarts the animation along it.
	 */
	private ContinuousSmoothMoveMarker updateMarker(AMap amap, ContinuousSmoothMoveMarker markerCSM, SocketDriverInfo driverInfo, int iconResId) {
		if (amap == null) {
			return null;
		}
		List<LatLng> points = new ArrayList<>();
		LatLng newLoc = new LatLng(Double.parseDouble(driverInfo.latitude), Double.parseDouble(driverInfo.longitude));//最新的位置。
		points.add(markerCSM.getPosition());//起点，也就是小车原本的位置。
		points.add(newLoc);//终点。
		markerCSM.setPoints(points);//用此新的两个点进行绘制。
		markerCSM.setTotalDuration(duration > 0 ? duration : 1);
		markerCSM.start();
		return markerCSM;
	}

	/**
	 * Returns the internal list itself, so later calls change what the caller holds. Null inputs
	 * return null and leave all state unchanged.
	 */
	public synchronized List<ContinuousSmoothMoveMarker> updateDrivers(List<SocketDriverInfo> dataList,
																	   AMap amap, int iconResId) {
		if (amap == null || dataList == null) {
			return null;
		}
		// 获取socket推送的时间 与 上一次时间的差值。
		duration = (int) (System.currentTimeMillis() - lastUpdateTime);

		lastUpdateTime = System.currentTimeMillis();//更新为最新时间。
		Log.i("aaa", "duration=" + duration);

		if (markers == null) {
			markers = new ArrayList<>();
		}
		// 获取本次数据中已不存在的标记点。
		List<ContinuousSmoothMoveMarker> unmatched = collectUnmatched(dataList, markers);

		// 从列表中移除这些标记点。
		if (unmatched != null) {
			// Unmatched markers leave the list before the loop, so findMarkerByPhone only finds
			// markers that are kept.
			markers.removeAll(unmatched);
		}

		for (SocketDriverInfo driverInfo : dataList) {
			// If the flag is set but no kept marker carries this phone, a new marker is created
			// instead of moved.
			if (driverInfo.isExsit) {// 已存在：更新位置。
				ContinuousSmoothMoveMarker markerCSM = findMarkerByPhone(markers, driverInfo.phoneNo);
				if (markerCSM == null) {
					ContinuousSmoothMoveMarker marker = createMarker(amap, driverInfo, iconResId);
					markers.add(marker);
				} else {
					updateMarker(amap, markerCSM, driverInfo, iconResId);
				}
			} else {// 新点：创建新标记点。
				ContinuousSmoothMoveMarker markerCSM = createMarker(amap, driverInfo, iconResId);
				markers.add(markerCSM);
			}
		}

		// 之前 有 marker 但是这一次 数据为空。

		clearAndDestroy(unmatched);
		//开始移动动画
		startMarkerAnimations(markers);
		return markers;
	}

	/**
	 * Drops the list reference without removing the markers from the map, so the next
	 * updateDrivers starts with an empty list.
	 */
	public void release() {
		if (markers != null) {
			markers.clear();
		}
		markers = null;

	}
}
