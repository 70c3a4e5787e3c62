/*
 * Binds the route points of one line to rows, each showing the estimated time, the place name and
 * a text naming who boards or alights there. The caller passes the points, the line and a display
 * mode through setData. getView then compares each point's traveller with the logged-in user and
 * the vehicle owner to pick the text, colour and left icon. Phone numbers are masked to their last
 * four digits unless the mode is 2. The time-and-address block is hidden when a row repeats the
 * previous row's time, so stops at the same moment share one header.
 */
package com.bravitro.ddclient.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravitro.ddclient.R;
import com.bravitro.ddclient.business.BuProcessor;
import com.bravitro.ddclient.business.entity.DDLine;
import com.bravitro.ddclient.business.entity.RoutePoint;
import com.bravitro.ddclient.util.TimeUtil;
import com.bravitro.ddclient.util.ValueUtils;
import com.bravitro.ddclient.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class LineDetailAdapter extends BaseAdapter {
	
    private Context mContext=null;
    private LayoutInflater mLayoutInflater=null;
    private List<RoutePoint> mList=null;
    private DDLine ddLine;
    /**
     * Display mode read by getPhoneNumIsAddLines: 2 shows full phone numbers, any other value
     * shows masked ones.
     */
    private int isAddLines = 1;
    
    public LineDetailAdapter(Context context){
    	mContext = context;
    	mLayoutInflater = LayoutInflater.from(mContext);
    	mList = new ArrayList<RoutePoint>();
    }
    
    /**
     * Replaces the list by reference and does not call notifyDataSetChanged, so the caller
     * triggers the refresh.
     */
    public void setData(List<RoutePoint> list, DDLine ddLine, int isAddLines){
    	mList = list;
    	this.ddLine = ddLine;
    	this.isAddLines = isAddLines;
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
		ViewHolder holder=null ;
		if(convertView == null){
			holder=new ViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.activity_line_detail_item, null);
			holder.mLayout = (FrameLayout) convertView.findViewById(R.id.line_detail_item_timeAndAddressLayout);//找到Item布局文件控件ID
			holder.mTextTime = (TextView) convertView.findViewById(R.id.line_detail_item_time);
			holder.mTextAddress = (TextView) convertView.findViewById(R.id.line_detail_item_Address);
			holder.mText = (TextView) convertView.findViewById(R.id.line_detail_item_text);
			convertView.setTag(holder);//存一份到缓存
		}else {
			holder=(ViewHolder)convertView.getTag();//再次调用该Item，则不需要获取控件，使用缓存的控件内容
		}
		RoutePoint data = mList.get(position);
		long time = data.estimatedTimeAtNode;
		// The first point is the departure, shown with its time, a departure suffix and black
		// text; later points show an approximate time in grey.
		if (position == 0) {
			holder.mTextTime.setText(TimeUtil.longToTime(time, "HH:mm") + "发车");
			holder.mTextAddress.setText(data.location.name);
			//设置字体颜色
			holder.mTextTime.setTextColor(mContext.getResources().getColor(R.color.black));
		} else {
			holder.mTextTime.setText("约" + TimeUtil.longToTime(time, "HH:mm"));
			holder.mTextAddress.setText(data.location.name);
			//设置字体颜色
			holder.mTextTime.setTextColor(mContext.getResources().getColor(R.color.text_color_grey));
		}
		// Times are compared exactly. Example: points at 08:00, 08:10 and 08:10 show the header on
		// rows 0 and 1 and hide it on row 2, because row 2's time equals row 1's.
		if (position == 0) {
			holder.mLayout.setVisibility(View.VISIBLE);
	    } else if (time == mList.get(position - 1).estimatedTimeAtNode) {
	    	holder.mLayout.setVisibility(View.GONE);
	    } else {
	    	holder.mLayout.setVisibility(View.VISIBLE);
	    }
		String mRoutePointEvent = data.event;
		// Needs a logged-in user; its id decides which rows read as the current user's own.
		String myId = BuProcessor.getInstantce().getmLoginUser().ddUser.id;
		String showStr;
		// Any event other than onBoard is treated as alighting.
		if ("onBoard".equals(mRoutePointEvent)) {
			// For vehicle type 0 the first boarding point is the organiser's start; this check
			// comes before the own-user case, so it wins even when that traveller is the current
			// user.
			if (ddLine.vechileType == 0 && position == 0) {
				showStr = "召集人" + getPhoneNumIsAddLines(data.traveller.user.phoneNumber) + "出发";
				ViewUtil.setTextViewLeftImg(mContext, holder.mTextAddress, R.drawable.icon_start);//设置textview的左边图标
				//设置字体颜色
				holder.mText.setTextColor(mContext.getResources().getColor(R.color.black_dark));
			} else if (myId.equals(data.traveller.user.id)) {
				//我上车
				holder.mText.setTextColor(mContext.getResources().getColor(R.color.text_color_yellow));
				// The user's own boarding row also shows the actual distance and the amount paid.
				showStr = "我上车，";
				showStr += ValueUtils.getDisFromMI(data.traveller.distanceInfo.actualDistance)+"，";
				showStr += ValueUtils.getPrice(data.traveller.priceInfo.payAmountInCents);
				ViewUtil.setTextViewLeftImg(mContext, holder.mTextAddress, R.drawable.img_start_address);
			} else if (ddLine.vechileDTO.userId.equals(data.traveller.user.id)) {
				showStr = "司机" + getPhoneNumIsAddLines(data.traveller.user.phoneNumber) +"出发";
				ViewUtil.setTextViewLeftImg(mContext, holder.mTextAddress, R.drawable.icon_start);//设置textview的左边图标
				//设置字体颜色
				holder.mText.setTextColor(mContext.getResources().getColor(R.color.black_dark));
			} else {
				//乘客
				holder.mText.setTextColor(mContext.getResources().getColor(R.color.text_color_grey));
				showStr = "乘客" + getPhoneNum(data.traveller.user.phoneNumber) + "上车";
				ViewUtil.setTextViewLeftImg(mContext, holder.mTextAddress, R.drawable.img_car);
			}
		} else {
			if (myId.equals(data.traveller.user.id)) {
    			//我下车
				holder.mText.setTextColor(mContext.getResources().getColor(R.color.text_color_yellow));
    			showStr = "我下车";
				ViewUtil.setTextViewLeftImg(mContext, holder.mTextAddress, R.drawable.img_end_address);
    		} else if (ddLine.vechileDTO.userId.equals(data.traveller.user.id)) {
    			showStr = "司机" + getPhoneNumIsAddLines(data.traveller.user.phoneNumber) + "到达";
				ViewUtil.setTextViewLeftImg(mContext, holder.mTextAddress, R.drawable.icon_end);
				//设置字体颜色
				holder.mText.setTextColor(mContext.getResources().getColor(R.color.black_dark));
    		} else {
    			// For vehicle type 0 the last row, when it belongs to neither the user nor the
    			// driver, is labelled as the organiser's arrival.
    			if (ddLine.vechileType == 0 && position == mList.size() - 1) {
    				showStr = "召集人" + getPhoneNumIsAddLines(data.traveller.user.phoneNumber) + "到达";
					ViewUtil.setTextViewLeftImg(mContext, holder.mTextAddress, R.drawable.icon_end);
					//设置字体颜色
					holder.mText.setTextColor(mContext.getResources().getColor(R.color.black_dark));
    			} else {
    				//乘客
    				holder.mText.setTextColor(mContext.getResources().getColor(R.color.text_color_grey));
    				showStr = "乘客" + getPhoneNum(data.traveller.user.phoneNumber) + "下车";
					ViewUtil.setTextViewLeftImg(mContext, holder.mTextAddress, R.drawable.img_car);
    			}
    		}
		}
		holder.mText.setText(showStr);
		return convertView;
	}
	
	public final class ViewHolder{
		public TextView mText = null ;
		public TextView mTextTime = null ;
		public TextView mTextAddress = null ;
		public FrameLayout mLayout = null;
	}
	
	/**
	 * Always starts with two asterisks. An empty or null number gives just the prefix, fewer than
	 * five characters are kept whole, and longer numbers keep their last four, so 13800001234
	 * becomes **1234.
	 */
	private String getPhoneNum(String phoneNum) {
		String phoneNumber = "**";
		
		if (!TextUtils.isEmpty(phoneNum)) {
			if (phoneNum.length() < 5) {
				phoneNumber += phoneNum;
			} else {
				phoneNumber += phoneNum.substring(phoneNum.length()-4, phoneNum.length());
			}
		}
		
		return phoneNumber;
	}

	/**
	 * With mode 2 the number is returned as given, even if null; otherwise it goes through
	 * getPhoneNum.
	 */
	private String getPhoneNumIsAddLines(String phoneNum) {
		String phoneNumber = "**";
		if (isAddLines == 2) {
			phoneNumber = phoneNum;
		} else {
			phoneNumber = getPhoneNum(phoneNum);
		}
		return phoneNumber;
	}
}
