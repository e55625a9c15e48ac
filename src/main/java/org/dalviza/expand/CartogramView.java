/*
 * Draws a grouped bar chart with a line of totals over it, scaled to the view's current size.
 * setData reads a Bundle whose "description" key holds a JSON array of series names, the last
 * being the total, and whose other keys are x labels, each mapping to a JSON array of values in
 * that order. It stores the y scale, labels, colors and counts in fields that each onDraw pass
 * reads to lay out the grid, one bar per series per group, a joined point per group and a legend.
 * Until setData succeeds, only the grid lines are drawn.
 */
package org.dalviza.expand;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Iterator;
import java.util.Set;

import org.dalviza.libase.R;
import org.dalviza.utils.ScreenUtils;
import org.json.JSONArray;

public class CartogramView extends View {
	
	/**
	 * Field initializers run after the View superclass constructor, so getContext() already
	 * returns the constructor's context here.
	 */
	private Context context = this.getContext();
	
	/**
	 * Margins are set in pixels from dp in the constructors; chartHeight and chartWidth are
	 * recomputed from them in every onDraw.
	 */
	private int chartLeft, chartRight, chartTop, chartBottom, chartHeight, chartWidth;
	private final int horLineNum = 5;
	private Paint.FontMetrics fontMetrics;
	private float fontHeight, textVerDelta=0, textHorDelta=0;
	
	// the maximum value on the y axis
	private float yMax;
	// value step between horizontal lines
	private float yValuesSpace;
	// the height of rectangle
	private float rectfHeight;
	// the pixel spacing between horizontal lines
	private int horlLineSpace;
	
	private int textColor;
	private int textSize;
	
	private String[] yLabel;
	private String[] xLabel;
	
	private RectF[] histogramRectfs;
	
	private Paint histogramPaint, lineChartPaint, pointPaint, coordinatePaint, textPaint;
	
	private JSONArray data;
	private JSONArray describe;
	
	private Bundle originalBundle;
	
	private int totalIndex = 0;
	
	/**
	 * Series j is drawn with mColors[j]; the total series takes the color at its own index for its
	 * points and line.
	 */
	private final String[] mColors = {"#2cbae7", "#ffa500", "#6a71e5", "#CD3700"};
	
	private int groupCount = 0, seriesCount = 0;
	
	private int xLabelWidth = 1, rectfWidth = 0, rectfLeft = 0;

	/**
	 * Built from code, this constructor has no attributes to read, so text uses a fixed default
	 * color and a 10 sp size.
	 */
	public CartogramView(Context context) {
		super(context);
		
		chartLeft = ScreenUtils.dp2px(this.context, 30);
		chartTop = ScreenUtils.dp2px(this.context, 25);
		chartRight = ScreenUtils.dp2px(this.context, 10);
		chartBottom = ScreenUtils.dp2px(this.context, 45);
		
		yLabel = new String[horLineNum];
		
		histogramRectfs = new RectF[1];
		originalBundle = null;
		
		histogramPaint = new Paint();
		lineChartPaint = new Paint();
		pointPaint = new Paint();
		coordinatePaint = new Paint();
		textPaint = new Paint();
		
		// the defaults the attribute constructor falls back to
		textColor = Color.parseColor("#FF000000");
		textSize = ScreenUtils.sp2px(context, 10);
		initView();
	}

	public CartogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		chartLeft = ScreenUtils.dp2px(this.context, 30);
		chartTop = ScreenUtils.dp2px(this.context, 25);
		chartRight = ScreenUtils.dp2px(this.context, 10);
		chartBottom = ScreenUtils.dp2px(this.context, 45);
		
		yLabel = new String[horLineNum];
		
		histogramRectfs = new RectF[1];
		originalBundle = null;
		
		histogramPaint = new Paint();
		lineChartPaint = new Paint();
		pointPaint = new Paint();
		coordinatePaint = new Paint();
		textPaint = new Paint();
		
		// Attributes come from the CartogramView styleable; any that are missing keep the same
		// defaults as the code-only constructor.
		TypedArray typedArray =
				context.obtainStyledAttributes(attrs,
						R.styleable.CartogramView);
		textColor = 
				typedArray.getColor(R.styleable.CartogramView_text_color,
						Color.parseColor("#FF000000"));
		textSize = 
				typedArray.getDimensionPixelSize(R.styleable.CartogramView_text_size,
						ScreenUtils.sp2px(context, 10));
		
		// initView copies textColor and textSize into textPaint, so it must run after they are
		// read.
		initView();
		
		typedArray.recycle();
	}

	/**
	 * yMax is reset first so a new data set is scaled only by its own totals.
	 */
	public void setData(Bundle data) {
		yMax = 0;
		// The clone loses the description key below, while the caller's bundle, kept for getData,
		// stays whole.
		Bundle dataBundle = (Bundle) data.clone();
		originalBundle = data;
		try {
			describe = new JSONArray(data.getString("description"));
			totalIndex = describe.length() - 1;
			dataBundle.remove("description");
			
			// X labels follow the iteration order of the bundle's key set, and each group's values
			// are parsed from the caller's bundle under the same key.
			Set<String> xls = dataBundle.keySet();
			Iterator<String> it = xls.iterator();
			xLabel = new String[xls.size()];
			int i = 0;
			
			this.data = new JSONArray();
			
			while(it.hasNext()) {
				String xlv = it.next();
				xLabel[i] = xlv;
				this.data.put(new JSONArray(data.getString(xlv)));
				// Only each group's last entry, the total, feeds yMax; bar values do not widen the
				// scale.
				int dl = this.data.getJSONArray(i).getInt(totalIndex);
				dl = dl > yMax ? dl : (int) yMax;
				yMax = dl;
				i++;
			}
			
			// Rounds the top up to a multiple of 4 so the four intervals get even steps. For
			// example, totals 7 and 13 give yMax 13, then ceil(3.25) * 4 = 16, with labels 0.0,
			// 4.0, 8.0, 12.0 and 16.0.
			yMax = (float) Math.ceil(yMax / 4) * 4;
			
			groupCount = this.data.length();
			seriesCount = describe.length();
			
			// mColors has four entries, so more than four description entries throw here. The
			// catch below then leaves the chart with nothing to draw.
			pointPaint.setColor(Color.parseColor(mColors[totalIndex]));
			pointPaint.setAlpha(170);
			lineChartPaint.setColor(Color.parseColor(mColors[totalIndex]));
			lineChartPaint.setAlpha(120);
			histogramRectfs = new RectF[groupCount * seriesCount];
			
			yValuesSpace = yMax / 4;
			for(int j = 0; j < horLineNum; j++) {
				yLabel[j] = String.valueOf(yValuesSpace * j);
			}
			invalidate();
		} catch(Exception e) {
			// Zeroing the counts makes onDraw skip labels, bars, points and legend.
			Log.d("captain", e.toString());
			groupCount = seriesCount = 0;
		}
	}
	
	/**
	 * Returns the bundle passed to setData, description included, or null before any call.
	 */
	public Bundle getData() {
		return originalBundle;
	}
	
	/**
	 * Copies textColor and textSize into textPaint and styles the grid, point and line paints; the
	 * colors for points, lines and bars are set later from mColors.
	 */
	public void initView(){
		
		//坐标线的画笔
		coordinatePaint.setColor(Color.parseColor("#CCCCCC"));
		coordinatePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		coordinatePaint.setAlpha(100);
		coordinatePaint.setStrokeWidth(3);
		
		//x,y轴上文字的画笔
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);//抗锯齿
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		pointPaint.setStyle(Paint.Style.FILL);
		pointPaint.setAntiAlias(true);
		
		lineChartPaint.setAntiAlias(true);
		lineChartPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		lineChartPaint.setStrokeWidth(4);
		
		//获取字体高度信息
		fontMetrics = textPaint.getFontMetrics();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		canvas.drawColor(Color.TRANSPARENT);
		
		//获取控件宽度，高度
		int width = getWidth();
		int height = getHeight();
		
		// Recomputed on each draw so the chart follows size changes; the plot area is the view
		// minus the dp margins.
		chartHeight = height - chartTop - chartBottom;
		chartWidth = width - chartLeft - chartRight;
		
		// Integer division: for example, a 400 px plot area gives 100 px between lines.
		horlLineSpace = chartHeight / (horLineNum - 1);
		
		if (data != null && xLabel.length > 0) {
			xLabelWidth = chartWidth / xLabel.length;
			// Each group is split into one bar per series (all entries but the total) after 10 dp
			// of padding. For example, a 300 px group at density 3 with three series gives
			// (300 - 30) / 3 = 90 px bars.
			rectfWidth = (xLabelWidth - ScreenUtils.dp2px(context, 10)) / Math.max(1, totalIndex);
			// Reset on every draw. It advances by rectfWidth per bar and by 10 dp per group, which
			// fills one group exactly.
			rectfLeft = chartLeft + ScreenUtils.dp2px(context,5);
		}
		
		// Legend swatches are 15 by 10 dp, placed 25 dp below the x axis and starting at the left
		// chart margin.
		float instroRectfWidth = ScreenUtils.dp2px(context, 15);
		float instroRectfHeight = ScreenUtils.dp2px(context, 10);
		float instroRectfLeft = chartLeft;
		float instroRectfRight = instroRectfLeft + instroRectfWidth;
		float instroRectfTop = height - chartBottom + ScreenUtils.dp2px(context, 25);
		float instroRectfBottom = instroRectfTop + instroRectfHeight;
		
		float XLabelLeft = chartLeft;
		
		float lastCX = 0, lastCY = 0;
		
		fontHeight = fontMetrics.bottom - fontMetrics.top;
		// values keep the last successfully read number when a read fails
		int barValue = 0;
		int totalValue = 0;
		// Evaluates to minus the font's bottom extent, so adding it to a y raises the baseline
		// until the glyphs' lowest point meets that y.
		textVerDelta = 0 * instroRectfHeight + 0 * fontHeight - fontMetrics.bottom;
		
		// One pass handles grid row i, group i and legend entry i, so it runs to the largest of
		// the three counts.
		for(int i = 0; i < Math.max(horLineNum, Math.max(groupCount, seriesCount)); i++){
			
			if(i < horLineNum){
				
				//y轴上的文字
				canvas.drawLine(chartLeft, height - chartBottom - horlLineSpace * i, width - chartRight, 
						height - chartBottom - horlLineSpace * i, coordinatePaint);
				
				// Grid lines are always drawn; y labels appear only once data has loaded.
				if(groupCount == 0 || seriesCount == 0 || data == null){
					continue;
				}
				textHorDelta = chartLeft / 2 ;
				canvas.drawText(yLabel[i], textHorDelta + ScreenUtils.dp2px(context, 5), 
						height - chartBottom + ScreenUtils.dp2px(context, 5) - horlLineSpace * i, textPaint);
			}
			
			if(i < groupCount){
				
				for(int j = 0; j < seriesCount; j++){
					// The total series is drawn as a point, not a bar.
					if (j != totalIndex) {
						
						histogramPaint.setColor(Color.parseColor(mColors[j]));
						histogramPaint.setStyle(Paint.Style.FILL);
						histogramPaint.setAlpha(120);
						try {
							barValue = data.getJSONArray(i).getInt(j);
						} catch (Exception e) {
						}
						
						// Float scale: a value of 8 with yMax 16 on a 400 px plot gives a 200 px
						// bar.
						rectfHeight = barValue / yMax * chartHeight;
						histogramRectfs[j] = new RectF(rectfLeft, height - chartBottom - rectfHeight, rectfLeft + rectfWidth, height - chartBottom);
						canvas.drawRect(histogramRectfs[j], histogramPaint);
						
						textHorDelta = rectfWidth / 2;
						canvas.drawText(String.valueOf(barValue), rectfLeft + textHorDelta, height - chartBottom - rectfHeight + 2 * textVerDelta, textPaint);
						
						rectfLeft += rectfWidth;
					}
				}
				
				textHorDelta = xLabelWidth / 2;
				canvas.drawText(xLabel[i], textHorDelta + XLabelLeft, chartTop + chartHeight + ScreenUtils.dp2px(context, 15), textPaint);
				
				XLabelLeft += xLabelWidth;
				rectfLeft += ScreenUtils.dp2px(context, 10);
				//画点
				try {
					totalValue = data.getJSONArray(i).getInt(describe.length() - 1);
				} catch(Exception e){}
				
				float totalHeight = totalValue / yMax * chartHeight;
				
				// The total's point sits at the group's center: with 100 px groups, a 90 px left
				// margin and i = 2, CX = 200 + 50 + 90 = 340.
				float CX = xLabelWidth * i + xLabelWidth / 2 + chartLeft;
			    float CY = height - chartBottom - totalHeight;
			    canvas.drawCircle(CX, CY, ScreenUtils.dp2px(context,4), pointPaint);
			    
			    //在点上显示数字
				canvas.drawText(String.valueOf(totalValue), CX, CY - ScreenUtils.dp2px(context,5), textPaint);
				
				//画点之间的线
				if(i > 0)
					canvas.drawLine(lastCX, lastCY, CX, CY, lineChartPaint);
				
				lastCX = CX;
				lastCY = CY;
			}
			
			// Legend entries cover every series except the last, the total; each swatch starts 50
			// dp after the previous one's right edge.
			if(i < seriesCount - 1){
				
				try {
					//在预定的位置画小矩形和文字说明
					textHorDelta = textPaint.measureText(describe.get(i).toString()) / 2;
					histogramPaint.setColor(Color.parseColor(mColors[i]));
					histogramPaint.setAlpha(120);
					
					//文字说明
					canvas.drawText(describe.get(i).toString(), instroRectfRight + textHorDelta + ScreenUtils.dp2px(context,5), 
							instroRectfBottom + textVerDelta, textPaint);
					
					//小矩形
					canvas.drawRect(instroRectfLeft, instroRectfTop, instroRectfRight, instroRectfBottom, histogramPaint);
					
					instroRectfLeft = instroRectfRight + ScreenUtils.dp2px(context,50);
					instroRectfRight = instroRectfLeft + instroRectfWidth;
				} catch(Exception e){}
			}
		
		}
		
		// The total's legend entry follows the last swatch, drawn as a circle on a short line to
		// match how totals appear in the chart.
		if (groupCount != 0 && seriesCount != 0 && data != null) {
			try {
				textHorDelta = textPaint.measureText(describe.get(totalIndex).toString()) / 2;
				//总计的说明
				canvas.drawText(describe.get(totalIndex).toString(), instroRectfRight + textHorDelta + ScreenUtils.dp2px(context,5), 
						instroRectfBottom + textVerDelta, textPaint);
				
				//总计的样式
				canvas.drawCircle(instroRectfWidth / 2 + instroRectfLeft, instroRectfHeight / 2 + instroRectfTop, instroRectfHeight / 2, pointPaint);
				canvas.drawLine(instroRectfLeft, instroRectfTop + instroRectfHeight / 2, instroRectfLeft + instroRectfWidth, instroRectfTop + instroRectfHeight / 2, lineChartPaint);
			} catch(Exception e){}
		}
	}
}
