/*
 * Shows a list of phone numbers parsed from a comma-separated string and dials the one that is
 * tapped. onCreate splits the string given to the three-argument constructor, keeps entries longer
 * than two characters and binds them through MyListAdapter. onItemClick looks up the number by
 * position, calls Common.callPhone, shows a toast if that returns false, and dismisses the dialog
 * either way.
 */
package com.cc.line.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Context mContext;
    private ListView lv;
    private  MyListAdapter adapter;
    private  String phoneNumber;

	public PhoneDialog(Context context) {
		super(context);
		this.mContext=context;
	}

	public PhoneDialog(Context context, int theme,String pn) {
		super(context, theme);
		this.mContext=context;
		phoneNumber=pn;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.phoneselect);
		lv=(ListView) findViewById(R.id.listView1);
		lv.setOnItemClickListener(this);
		adapter=new MyListAdapter();
		// For example, "110,12,3456" lists 110 and 3456, and the length check drops 12.
		String[] spNumber=Common.mySplit(phoneNumber, ",");
		for(int i=0;i<spNumber.length;i++)
		{
			if (spNumber[i].length()>2)
				adapter.listPhone.add(spNumber[i]);
		}
		lv.setAdapter(adapter);
	}
	
	/**
	 * adapter exists only after onCreate, so call this once the dialog has been created; the list
	 * view is not told to refresh.
	 */
	public void loadData(String phoneNumber)
	{
		adapter.listPhone.add(phoneNumber);
	}
	
	

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		    String phone=adapter.listPhone.get(arg2);
	        if (!Common.callPhone(mContext,phone)) {
	            Toast.makeText(mContext, "拨打电话失败。",Toast.LENGTH_LONG).show();
	        }
		   this.dismiss();
	}
	
	class MyListAdapter extends BaseAdapter
	{
		/**
		 * Keeps one row view per position and ignores the recycled cview, so each position is
		 * inflated once and keeps its view for as long as the adapter exists.
		 */
		HashMap<Integer,View> map=new HashMap<Integer,View>();
		public List<String> listPhone=new ArrayList<String>(); 
		public MyListAdapter() {
			
		}
		
		public int getCount() {
			return listPhone.size();
		}

		public Object getItem(int arg0) {
			return listPhone.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int pos, View cview, ViewGroup parent) {
			ViewHolder holder = null;
			View rowView;
			if (map.get(pos) == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.phonelistitem, null);
				holder = new ViewHolder();
				holder.phoneNumber = (TextView) rowView.findViewById(R.id.textView1);
				map.put(pos, rowView);
				rowView.setTag(holder);
			} else {
				rowView = (View) map.get(pos);
				holder = (ViewHolder) rowView.getTag();
			}
			if (holder != null) {
				holder.phoneNumber.setText(listPhone.get(pos));
			}
			return rowView;
		}
	}
	
	static class ViewHolder {
		TextView phoneNumber;
	}
}
