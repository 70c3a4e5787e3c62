/*
 * Binds a list of lines to rows showing a vehicle summary, the departure and destination names
 * with their distances, and the departure time with the price. Clicks on the vehicle text, the
 * start block and the end block are passed, with the row position, to the listener set through
 * setListener. With no listener, a short toast appears instead. setData swaps the list by
 * reference and does not notify the view.
 */
package com.bravitro.ddclient.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravitro.ddclient.R;
import com.bravitro.ddclient.business.entity.DDLine;
import com.bravitro.ddclient.business.entity.DDVechile;
import com.bravitro.ddclient.util.TimeUtil;
import com.bravitro.ddclient.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class LineListAdapter extends BaseAdapter {
	
    private Context mContext=null;
    private LayoutInflater mLayoutInflater=null;
    private List<DDLine> mList=null;
    /**
     * Receives the click callbacks; it may stay null, in which case each click handler shows a
     * toast.
     */
    private ClickLinesItemListener mListener;
    
    /**
     * Each callback gets the index into the list last passed to setData, so the caller looks the
     * line up in that list.
     */
    public interface ClickLinesItemListener {
    	void clickCarInfoTextListener(int position);
    	
    	void clickStartLayoutListener(int position);
    	
    	void clickEndLayoutListener(int position);
    }
    
    public LineListAdapter(Context context){
    	mContext = context;
    	mLayoutInflater = LayoutInflater.from(mContext);
    	mList = new ArrayList<DDLine>();
    }
    
    public void setData(List<DDLine> list){
    	mList = list;
    }
    
    public void setListener(ClickLinesItemListener listener) {
    	this.mListener = listener;
    }

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.activity_line_list_item, null);

			holder.mCarInfo = (TextView) convertView.findViewById(R.id.line_list_carInfo);
			
			holder.mViewShowLineInfoStartLayout = (RelativeLayout) convertView.findViewById(R.id.line_list_startLayout);
			holder.mViewShowLineInfoEndLayout = (RelativeLayout) convertView.findViewById(R.id.line_list_endLayout);
			holder.mViewShowLineInfoStartAddress = (TextView) convertView.findViewById(R.id.line_list_start);
			holder.mViewShowLineInfoStartTime = (TextView) convertView.findViewById(R.id.line_list_startTime);
			holder.mViewShowLineInfoEndAddress = (TextView) convertView.findViewById(R.id.line_list_end);
			holder.mViewShowLineInfoEndTime = (TextView) convertView.findViewById(R.id.line_list_endTime);
			holder.mViewShowLineInfoPrice = (TextView) convertView.findViewById(R.id.line_list_price);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();//再次调用该Item，则不需要获取控件，使用缓存的控件内容
		}
		DDLine mDDLine = mList.get(position);
		DDVechile mDDVechile = mList.get(position).vechileDTO;
		String vechileStr = "";
		// Vehicle type 0 gets a fixed label instead of vehicle details; other types join colour,
		// brand, model type and plate number when a vehicle object is present.
		if (mDDLine.vechileType == 0) {
			vechileStr = "召集打车, ";
		} else if (mDDVechile != null) {
			vechileStr = vechileStr + mDDVechile.color + mDDVechile.brand + mDDVechile.type	+ ", "+ mDDVechile.number + ", ";
		}
		// The seat count is appended only when a vehicle object exists: 2 co-travellers and 4 max
		// seats give 2/4 followed by the person suffix.
		if (mDDVechile != null) {
			vechileStr += mList.get(position).numberOfCoTravellers +"/"+mDDLine.maxSeats +"人";
		}
		holder.mCarInfo.setText(vechileStr);
		
		holder.mViewShowLineInfoStartAddress.setText(mDDLine.departureLocation.name);
		// The views named as times hold distances here, formatted from the line's two distance
		// fields.
		holder.mViewShowLineInfoStartTime.setText(ValueUtils.getDisFromMI(mDDLine.distanceToDepartureLocation));
		holder.mViewShowLineInfoEndAddress.setText(mDDLine.destinationLocation.name);
		holder.mViewShowLineInfoEndTime.setText(ValueUtils.getDisFromMI(mDDLine.distanceToDestinationLocation));
		
        // Combines the departure time as HH:mm with the formatted actual price.
        String priceAndSpace = TimeUtil.longToTime(mDDLine.departureTime, "HH:mm") + "出发，"  
        	+ ValueUtils.getPrice(mDDLine.actualPayInCents);
		holder.mViewShowLineInfoPrice.setText(priceAndSpace);
		
		// Listeners are set again on every bind, so a recycled row reports the position it now
		// shows, not the one it was created for.
		holder.mCarInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.clickCarInfoTextListener(position);
				} else {
					Toast.makeText(mContext, "mListener is null", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		holder.mViewShowLineInfoStartLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.clickStartLayoutListener(position);
				} else {
					Toast.makeText(mContext, "mListener is null", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		holder.mViewShowLineInfoEndLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.clickEndLayoutListener(position);
				} else {
					Toast.makeText(mContext, "mListener is null", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		return convertView;
	}
	/**
	 * Holds the child views found once per inflated row, stored as its tag so recycled rows skip
	 * findViewById.
	 */
	public final class ViewHolder{
		public TextView mCarInfo = null;
		
        public RelativeLayout mViewShowLineInfoStartLayout = null;
        public RelativeLayout mViewShowLineInfoEndLayout = null;
        public TextView mViewShowLineInfoStartAddress = null;
        public TextView mViewShowLineInfoStartTime = null;
        public TextView mViewShowLineInfoEndAddress = null;
        public TextView mViewShowLineInfoEndTime = null;
        public TextView mViewShowLineInfoPrice = null;
	}
}
