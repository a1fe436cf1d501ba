/*
 * Application subclass that owns a Baidu LocationClient set for high-accuracy gcj02 fixes every
 * 1000 ms, and feeds each fix to the screens that register through its public fields. The listener
 * stores lat and lon, passes them as strings to mat in mode 0, and centers the map on the first
 * fix. In modes other than 1 it then calls mat.setNear() and repeats that call every freshTime
 * fixes. reloadMap redraws one marker per SelfPoint, with an icon chosen by its copy flag. Callers
 * must set mMapView, mat and mattype before the map steps can run.
 */
package com.cc.line.gps;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.cc.line.gssb.GssbShowMapActivity;
import com.cc.line.ui.CrashHandler;
import com.cc.line.ui.MainActivity;
import com.cc.line.ui.R;

public class Location extends Application {


	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public NotifyLister mNotifyer = null;
	public Vibrator mVibrator01;
	public static String TAG = "LocTestDemo";
    public MapView mMapView = null;
    public MainActivity mat = null;
    public GssbShowMapActivity sbmat=null;
    /**
     * Picks the listener's branch: 0 sends coordinates to mat; 1 only centers the map and never
     * calls setNear; any other value draws the location layer the way 0 does.
     */
    public int mattype=0;
    public boolean pageShowMap=false;
    public double freshTime =-1;
    public int freshCount = 0;
    /**
     * Cleared after the first centering. In mode 1 it stays true while firstbit is true, so the
     * map recenters on every fix.
     */
    public boolean first = true;
    public boolean firstbit=false;
    SelfPoint spShow=null;
    Bitmap[] bmpDo = new Bitmap[3];
    Bitmap[] bmpUn = new Bitmap[3];
    double lat;
    double lon;
    Drawable marker;
	@Override
	public void onCreate() {
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient = new LocationClient(this); 
		mLocationClient.registerLocationListener(myListener);
		InitLocation();
		mVibrator01 = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		super.onCreate();
		// The crash handler is installed after the location client is set up and super.onCreate
		// has run.
		CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("gcj02");//返回的定位结果坐标类型为gcj02
		option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * Sets the number of fixes between marker reloads and restarts the count. A value of 0 or
	 * below turns the reload off, because the listener returns before counting.
	 */
	public void freshConfig(double time){
		freshTime=time;
		freshCount=0;
	}
	
	public class MyLocationListenner implements BDLocationListener {
		public void onReceivePoi(BDLocation poiLocation) {
            
        }
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			
                try{
                	lat = location.getLatitude();
                	lon = location.getLongitude();
                }catch(Exception e){
                	lat=0;
                	lon=0;
                	e.printStackTrace();
                }

			// Any fix whose latitude equals its longitude, including the 0,0 left by the catch
			// above, is forced to 0,0 before anything is shown.
			if (lat == lon) {
				lat = 0;
				lon = 0;
			}
			
			
			
			// In mode 0, mat gets every fix. When pageShowMap is false, the map steps are skipped
			// entirely.
			if (mattype == 0 && mat != null) {
				mat.setXY(String.valueOf(lat), String.valueOf(lon));
				if (pageShowMap==false)
				{
					return;
				}
			}

			if (mMapView == null)
				return;

			if (mattype == 1) {
				// 首次在地图中准确定位到当前位置
				if (first) {
					LatLng ll = new LatLng(lat, lon);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mMapView.getMap().animateMapStatus(u);
					mMapView.getMap().setMyLocationEnabled(true);
					mMapView.getMap().setMyLocationConfigeration(
							new MyLocationConfiguration(
									MyLocationConfiguration.LocationMode.NORMAL,
									true, null));
					if (firstbit==false)
					{
						first = false;
					}
					
				}
			} else {
				// 首次在地图中准确定位到当前位置
				if (first) {
					// Location data comes from the raw fix, not from the adjusted lat and lon,
					// with the fix radius as accuracy and a fixed direction of 100. setNear runs
					// only on this first fix, because first is cleared right after.
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius()).direction(100)
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					mMapView.getMap().setMyLocationData(locData);
					
					LatLng ll = new LatLng(lat, lon);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mMapView.getMap().animateMapStatus(u);
					mMapView.getMap().setMyLocationEnabled(true);
					mMapView.getMap().setMyLocationConfigeration(
							new MyLocationConfiguration(
									MyLocationConfiguration.LocationMode.NORMAL,
									true, null));
					//该方法只执行一次
					mat.setNear();
					first = false;
				}
			}
			
			// Counts fixes up to freshTime and then wraps, reloading the nearby markers. With
			// freshTime 5, freshCount runs 1 to 5 and resets to 0 on the fifth fix.
			if(freshTime<=0)
			{
				return;
			}else{				
				freshCount++;
				if(freshCount>=freshTime)
				{
					freshCount=0;
					// In mode 1 the counter still wraps, but no reload happens.
					if (mattype != 1) mat.setNear();
				}
			}		
		}
	}

	//重新加载地图标注
	public void reloadMap(SelfPoint[] sp) {
		// Every overlay is cleared first, so a null or empty sp leaves a blank map. Markers and
		// the click listener are added only when mattype is 0.
		if (mMapView != null) {
			mMapView.getMap().clear();
			if (sp != null && sp.length > 0) {
				if (marker==null)marker=this.getResources().getDrawable(R.drawable.near);

				if (mattype == 0) {

					{
							for (int i = 0; i < sp.length; i++) {
								// Each point has its own try, so a point that throws, such as a
								// null element, is skipped and the rest are still drawn.
								try {
									BitmapDescriptor dramark =null;
									
									if (sp[i].getCopy() ){
										dramark= BitmapDescriptorFactory.fromResource(R.drawable.loc_ok);
									}else{//未抄表
										dramark= BitmapDescriptorFactory.fromResource(R.drawable.loc_no);
									}
									
								
									LatLng gp = new LatLng(sp[i].getLat(),
											sp[i].getLon());
									// The title joins state, name and address, with a missing
									// snippet shown as not recorded. The click listener below
									// toasts this text.
									String state = sp[i].getCopy() ? "已抄" : "未抄";
									String name = "   姓名：" + sp[i].getTitle();
									String address = "   地址："
											+ (sp[i].getSnippet() == null ? "未记录":sp[i].getSnippet());

									OverlayOptions marker = new MarkerOptions()
											.position(gp)
											.icon(dramark)
											.title(state
													+ name
													+ address);

									mMapView.getMap().addOverlay(marker);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						
					}
					

					//地图标注的点击事件
					mMapView.getMap().setOnMarkerClickListener(
							new BaiduMap.OnMarkerClickListener() {
								public boolean onMarkerClick(
										final Marker mark) {
									Toast.makeText(getApplicationContext(),
											mark.getTitle(), Toast.LENGTH_SHORT)
											.show();
									// Returns false, so the click is not claimed as consumed.
									return false;
								}
							});

				}

			}
		}
	}
	
	
	/**
	 * 实现提醒的功能
	 *
	 */
	public class NotifyLister extends BDNotifyListener{		
		public void onNotify(BDLocation mlocation, float distance){
			// Vibrates for 1000 ms on each notification, using the vibrator fetched in onCreate.
			mVibrator01.vibrate(1000);			
		}
	}
	

}
