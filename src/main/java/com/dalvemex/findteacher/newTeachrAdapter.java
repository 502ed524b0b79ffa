/*
 * Feeds a ListView with rows built from a list of newTeacherEntity, filling text fields and
 * loading each row's picture in the background. getView reuses inflated rows through a ViewHolder
 * kept in the view's tag. It writes the entity's fields, stores the image path in the ImageView's
 * content description and calls setImg. setImg starts a thread that downloads the bitmap with
 * getBitmapFromServer and posts the result to imgHandler. imgHandler applies the result on its own
 * thread, and only if the view still carries the same path.
 */
package com.dalvemex.findteacher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class newTeachrAdapter extends BaseAdapter{
    /**
     * Held by reference, not copied, so items the caller adds to this list appear on the next
     * redraw; teacherListActivity relies on this by filling the list after creating the adapter.
     */
    private ArrayList<newTeacherEntity> list;
    private Context context = null;
    private LayoutInflater flater =  null;
    public newTeachrAdapter(Context context,ArrayList<newTeacherEntity> list) {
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return arg0;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    private class ViewHolder{
        TextView name;
        TextView certify;
        RatingBar ratingbar;
        TextView category;
        TextView teachingtime;
        TextView distance;
        TextView price;
        ImageView imageview;
        TextView dealcount;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        newTeacherEntity  entity = list.get(position);
        ViewHolder  holder = new ViewHolder();
        // A null convertview means no recycled row is available; otherwise the holder stored in
        // its tag is reused, so every row must pass through this branch and get its tag set.
        if(convertview == null){
            convertview = flater.inflate(R.layout.listitem_newteacher,null);
            holder.dealcount = (TextView) convertview.findViewById(R.id.newteacher_dealcount);
            holder.imageview = (ImageView) convertview.findViewById(R.id.newteacher_icon);
            holder.name =  (TextView) convertview.findViewById(R.id.newteacher_name);
            holder.certify = (TextView) convertview.findViewById(R.id.newteacher_certify);
            holder.ratingbar = (RatingBar) convertview.findViewById(R.id.newteacher_ratingbar);
            holder.distance = (TextView)  convertview.findViewById(R.id.newteacher_distance);
            holder.category = (TextView)  convertview.findViewById(R.id.newteacher_category);
            holder.teachingtime =  (TextView)  convertview.findViewById(R.id.newteacher_teachingtime);
            holder.price = (TextView)  convertview.findViewById(R.id.newteacher_price);

            convertview.setTag(holder);
        }else{
            holder = (ViewHolder) convertview.getTag();
        }


        String certify = entity.getCertify();
        // certify must be non-null. Only the exact literal gets the larger red style, and any
        // other value gets the secondary-colour text. Both branches set size, colour and text
        // because a recycled row keeps the previous row's style.
        if(certify.equals("是")){
        	holder.certify.setTextSize(17);
            holder.certify.setTextColor(context.getResources().getColor(R.color.red));
        	holder.certify.setText("已成功入驻大公卓越教育实体店");
        }else{
            holder.certify.setTextSize(14);
            holder.certify.setTextColor(context.getResources().getColor(R.color.text_secondary));
            holder.certify.setText("暂未认证");
        }

        holder.name.setText(entity.getName());

        holder.ratingbar.setRating((float)entity.getRating());

        holder.distance.setText(entity.getDistance());
        holder.category.setText(entity.getCategory());
        holder.price.setText(entity.getPrice());
        holder.teachingtime.setText(entity.getTeachingtime());
        // The content description carries the image path to setImg and is the key imgHandler
        // compares against, so it must be set before setImg runs.
        holder.imageview.setContentDescription(entity.getImgpath());
        holder.dealcount.setText(entity.getDealcount());
        setImg(holder.imageview);
        return convertview;
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructs the
     * adapter; the adapter must be built on the UI thread for these view updates to be legal.
     */
    Handler  imgHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // obj holds the view, the image path it was loaded for and the bitmap
            Object[] loaded = (Object[]) msg.obj;
            ImageView icon_imageview =(ImageView) loaded[0];
            // The row was recycled for another teacher while its image loaded.
            if (!TextUtils.equals((CharSequence) loaded[1], icon_imageview.getContentDescription())) {
                return;
            }
            // what is 1 only when a non-null bitmap was decoded. 0 covers a null result and any
            // exception in the loader; in that case loaded may hold just two elements, and index 2
            // is never read.
            if(msg.what == 1){
                icon_imageview.setImageBitmap((Bitmap) loaded[2]);
            }else{
                icon_imageview.setBackgroundResource(R.drawable.defaulticon);
            }
        }

    };


    /**
     * Starts one new thread per call, with no caching, so scrolling back to a row downloads its
     * image again.
     */
    public void setImg(final ImageView imageview){
        // Read on the calling thread so the worker uses the path set at bind time, not whatever a
        // recycled view holds later.
        final CharSequence path = imageview.getContentDescription();
        Runnable getImgRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String imgpath = path.toString();
                    // Keeps the path from its first slash on, so "x/img/5.png" becomes
                    // "/img/5.png" and is appended to constants.IP. A path with no slash makes
                    // indexOf return -1, substring throws, and the catch sends the default-icon
                    // message.
                    imgpath = imgpath.substring(imgpath.indexOf("/"));
                    System.out.println("imgpath");
                    Bitmap icon = getBitmapFromServer(constants.IP+imgpath);
                    imgHandler.obtainMessage(icon != null ? 1 : 0, new Object[] { imageview, path, icon }).sendToTarget();
                }catch (Exception e){
                    imgHandler.obtainMessage(0, new Object[] { imageview, path }).sendToTarget();
                }

            }
        };
        new Thread(getImgRunnable).start();
    }


    /**
     * Blocking GET that decodes the response body into a bitmap, so it must run off the UI thread.
     * Returns null when the request fails with an IO or protocol error or when the body cannot be
     * decoded.
     */
    public static Bitmap getBitmapFromServer(String ImagePath){
        Bitmap pic = null;
        HttpGet get = new HttpGet(ImagePath);
        HttpResponse httpResponse = null;

        HttpClient  httpClient = new DefaultHttpClient();
        try {
            httpResponse = httpClient.execute(get);
            HttpEntity entity = httpResponse.getEntity();
            InputStream is = entity.getContent();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap
            // memory at the cost of transparency.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            pic = BitmapFactory.decodeStream(is, null, options);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager releases this per-call client's connections,
            // whether or not the request succeeded.
            httpClient.getConnectionManager().shutdown();
        }

        return pic;
    }

}
