/*
 * Extends SeekBar with a label drawn above the current position: a bitmap plus the text
 * progress+30 followed by ms. The label is drawn only while setLabelShown(true) is in effect. The
 * view makes room for it by adding the bitmap height to the top padding and half its width to each
 * side. It blocks outside setPadding calls so that this reserved space stays. Sizes given in dp
 * are scaled by the density that SplashActivity stores on MyApp, divided by 160.
 */
package com.selmemex.max.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;

public class MySeekBar extends SeekBar {
	private int paddingLeft,paddingTop,paddingRight,paddingBottom;//距离本view的左，上，右边的距离
	private int imagePaddingLeft,imagePaddingTop;//距离图片左上角的距离,调节图片用
	private int textPaddingLeft,textPaddingTop;//距离字体左上角的距离
	private Paint paint;											//画笔
	private Bitmap bitmap;											//图片
	private String text;											//文字显示
	private Resources res;										
	private boolean labelShown;									//图片的隐藏与显示控制,当未触摸滑动时候应该隐藏图片
	private int textsize = 13;									//文字大小
	/**
	 * Gate for setPadding; only updatePadding and setPaddingDp switch it on around their own call
	 * and back off afterwards.
	 */
	private boolean paddingEnabled = true;
	private float bitmapWidth,bitmapHeight,textWidth;
	/**
	 * This is 160, the Android baseline density. Each dp value is multiplied by MyApp densityDPI
	 * and divided by it, so 10 dp at 480 dpi gives 30 px, truncated toward zero.
	 */
	private float baseDPI=DisplayMetrics.DENSITY_DEFAULT;
	
	public void setTextPadding(int textPaddingT,int textPaddingP){
		// The second argument sets the left offset and the first sets the top.
		this.textPaddingLeft = (int)(textPaddingP*MyApp.getIntance().densityDPI/baseDPI);
		this.textPaddingTop = (int)(textPaddingT*MyApp.getIntance().densityDPI/baseDPI);
	}
	/**
	 * @param paddingL(左)
	 * @param paddingT(上)
	 * @param paddingR(右)
	 * @param paddingB(下)
	 * 单位:dp
	 */
	public void setPaddingDp(int paddingL,int paddingT,int paddingR,int paddingB){
		this.paddingTop = (int)(paddingT*MyApp.getIntance().densityDPI/baseDPI);
		this.paddingLeft = (int)(paddingL*MyApp.getIntance().densityDPI/baseDPI);
		this.paddingRight = (int)(paddingR*MyApp.getIntance().densityDPI/baseDPI);
		this.paddingBottom = (int)(paddingB*MyApp.getIntance().densityDPI/baseDPI);
		paddingEnabled = true;
		// The stored dp margins exclude the label space, which is added here the same way
		// updatePadding adds it.
		setPadding(paddingLeft+getBitmapWidth()/2,paddingTop+getBitmapHeigh(),paddingRight+getBitmapWidth()/2,paddingBottom);
		paddingEnabled = false;
	}
	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public MySeekBar(Context context) {
		super(context);
		init();
	}
	
	private void init(){						//初始化各种参数
		res = getResources();
		loadBitmap();
		initPaint();
		updatePadding();
		// SeekBar keeps a single change listener, so a later setOnSeekBarChangeListener call
		// replaces this one.
		this.setOnSeekBarChangeListener(new ProgressListener(this));
	}
	private void initPaint(){
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(textsize);
		paint.setColor(0xff23fc4f);
	}
	private void loadBitmap(){
		bitmap = BitmapFactory.decodeResource(res, R.drawable.detail_progress_sug);
		if(bitmap!=null){
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		}else{
			// If decoding fails, the label size falls back to 50 by 15 dp so the padding still
			// leaves room.
			bitmapWidth = 50*MyApp.getIntance().densityDPI/baseDPI;
			bitmapHeight = 15*MyApp.getIntance().densityDPI/baseDPI;
		}
	}
	private void updatePadding(){
		int paddingT=getBitmapHeigh()+paddingTop;
		int paddingL=getBitmapWidth()/2+paddingLeft;
		int paddingR=getBitmapWidth()/2+paddingRight;
		int paddingB=paddingBottom;
		paddingEnabled = true;
		setPadding(paddingL, paddingT, paddingR, paddingB);
		paddingEnabled = false;
	}
	private int getBitmapHeigh(){
		return (int) (Math.ceil(bitmapHeight));
	}
	private int getBitmapWidth(){
		return (int) (Math.ceil(bitmapWidth));
	}
	private float getTextHei(){
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Height from the top of the font to its descent, rounded up, plus 2 px; onDraw uses a
		// quarter of it to lower the text baseline.
		return (float) (Math.ceil(fm.descent - fm.top) + 2);   
	}
	public int getImagepaddingleft() {
		return imagePaddingLeft;
	}
	public int getImagepaddingtop() {
		return imagePaddingTop;
	}
	public int getTextpaddingleft() {
		return textPaddingLeft;
	}
	public int getTextpaddingtop() {
		return textPaddingTop;
	}
	public int getTextsize() {
		return textsize;
	}
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		
		try{
			super.onDraw(canvas);
			// The label and bitmap are drawn only while labelShown is true, as set through setLabelShown.
			if (labelShown) {
				// Example: progress 70 shows 100ms.
				text ="" + (this.getProgress()+30)+"ms";
			    textWidth = paint.measureText(text);
			
			    Rect bounds = getProgressDrawable().getBounds();
			    // Integer math: a 300 px track at progress 50 of max 100 gives 150 before the
			    // offsets are added. A max of 0 would throw here, and the catch below would skip
			    // the label for that frame.
			    final float x = bounds.width() * this.getProgress() / this.getMax()+ imagePaddingLeft+paddingLeft;
			    final float y = imagePaddingTop+paddingTop;
			    // Centers the text over the bitmap by adding half the bitmap width and subtracting
			    // half the text width.
			    float textX = bounds.width() * this.getProgress() / this.getMax() + bitmapWidth/2 - textWidth/2 + textPaddingLeft+paddingLeft ;
			    // The baseline goes at the bitmap's vertical middle plus a quarter of the text
			    // height, which roughly centers the glyphs in the bitmap.
			    float textY = textPaddingTop + y + bitmapHeight/2 + getTextHei()/4;
			    if(bitmap != null){
			    	canvas.drawBitmap(bitmap, x, y, paint);
			    }
			    canvas.drawText(text, textX, textY, paint);
		    }

		    
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
	    return super.onTouchEvent(event);
	}
	
	public void setBitmap(int resid){
		bitmap = BitmapFactory.decodeResource(res, resid);
		if(bitmap!=null){
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		}else{
			bitmapWidth = 50*MyApp.getIntance().densityDPI/baseDPI;
			bitmapHeight = 15*MyApp.getIntance().densityDPI/baseDPI;
		}
		// The padding is recomputed so that the reserved space matches the new bitmap size.
		updatePadding();
	}
	public void setLabelShown(boolean flag){
		// No invalidate is called, so the change shows on the next redraw.
		labelShown = flag;
	}
	/**只在内部更新间距时生效*/
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// Any call made while the flag is false, including calls from SeekBar itself, leaves the
		// padding untouched, so the label space survives.
		if(paddingEnabled){
			super.setPadding(left, top, right, bottom);
		}
	}
	
	public void setImagePadding(int t,int l){
		this.imagePaddingLeft = (int)(l*MyApp.getIntance().densityDPI/baseDPI);
		this.imagePaddingTop = (int)(t*MyApp.getIntance().densityDPI/baseDPI);
	}
	public void setTextColor(int color){
		paint.setColor(color);
	}
	public void setTextSize(int s){
		// Unlike the initial 13, which is applied as raw pixels, this value is scaled from dp.
		textsize = (int)(s*MyApp.getIntance().densityDPI/baseDPI);
		paint.setTextSize(textsize);
	}
}
