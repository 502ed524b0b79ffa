/*
 * Binds a list of teacherEntity to ListView rows showing an avatar, a name, a certification label
 * and a rating, reusing inflated rows through a ViewHolder stored in each row's tag. It loads no
 * images from the network: the avatar is a local drawable chosen by the teacher's sex.
 */
package com.dalvemex.findteacher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvemex.eteacher.R;

import java.util.ArrayList;

public class teacherAdapter extends BaseAdapter{
	private ArrayList<teacherEntity> list;
	private Context context = null;
	private LayoutInflater flater =  null;
	public teacherAdapter(Context context,ArrayList<teacherEntity> list) {
		this.list = list;
		this.context = context;
		flater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	private class ViewHolder{
		ImageView imageview;
		TextView name;
		TextView certify;
		RatingBar ratingbar;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		teacherEntity  entity = list.get(position);
		ViewHolder  holder = new ViewHolder();
		// Views are looked up only on first inflation; recycled rows take their holder from the
		// tag set here.
		if(convertview == null){
			convertview = flater.inflate(R.layout.listitem_teacher,null);
			holder.imageview = (ImageView) convertview.findViewById(R.id.teacherlist_item_pic);
			holder.name = (TextView) convertview.findViewById(R.id.teacherlist_item_name);
			holder.certify = (TextView) convertview.findViewById(R.id.teacherlist_item_certify);
			holder.ratingbar = (RatingBar) convertview.findViewById(R.id.teacherlist_item_ratingbar);
			convertview.setTag(holder);
		}else{
			holder = (ViewHolder) convertview.getTag();
		}
		
		//设置老师头像
		String sex = entity.getSex();
		// sex must be non-null; only the exact literal picks the boy icon, and every other value
		// falls back to the girl icon.
		if(sex.equals("男")){
			holder.imageview.setBackgroundResource(R.drawable.icon_boy);
		}else{
			holder.imageview.setBackgroundResource(R.drawable.icon_girl);
		}
		
		String certify = entity.getCertify();
		// certify must be non-null, and the label is set in both branches so a recycled row never
		// keeps the previous teacher's text.
		if(certify.equals("是")){
			holder.certify.setText("已经认证");
		}else{
			holder.certify.setText("暂未认证");
		}
		holder.name.setText(entity.getName());
		holder.ratingbar.setRating((float)entity.getRating());
		return convertview;
	}

}
