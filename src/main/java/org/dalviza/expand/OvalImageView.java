/*
 * Draws its image clipped to an oval and strokes a circular border over it, replacing ImageView's
 * own drawing whenever a bitmap is present. Each onDraw scales the bitmap to the view size and
 * wraps it in a BitmapShader. It then paints an OvalShape inset by the border width and draws the
 * border circle on top. Border width and colour come from the OvalImageView styleable only with
 * the two-argument XML constructor; the other constructors keep 2 px and gray.
 */
package org.dalviza.expand;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.dalviza.libase.R;

public class OvalImageView extends ImageView{
    private Bitmap bitmap;
    private BitmapShader bitmapShader;
    private ShapeDrawable shapeDrawable;
    private float BitmapWidth = 0;// 图片宽度
    private float BitmapHeight = 0;// 图片高度
    private float ImageViewWidth = 0;// 控件宽度
    private float ImageViewHeight = 0;// 控件高度
    private int borderWidth = 2;//描边宽度
    private int borderColor = Color.GRAY;//描边颜色
    public OvalImageView(Context context) {
        super(context);
    }
    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取xml定义的描边宽度和颜色值
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.OvalImageView);
        borderWidth = typedArray.getDimensionPixelSize(
                R.styleable.OvalImageView_border_width, borderWidth);
        borderColor = typedArray.getColor(R.styleable.OvalImageView_border_color,
                borderColor);
        typedArray.recycle();
    }
    public OvalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
 
    @Override
    public void onDraw(Canvas canvas) {
        // Without a drawable or bitmap, plain ImageView drawing is used; any other drawable must
        // be a BitmapDrawable or the cast throws.
        Drawable drawable = getDrawable();
        if (null == drawable) {
            super.onDraw(canvas);
            return;
        }
        bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (null == bitmap) {
            super.onDraw(canvas);
            return;
        }
 
        BitmapWidth = bitmap.getWidth();
        BitmapHeight = bitmap.getHeight();
        // The size comes from the layout params rather than the measured size, so they must hold
        // fixed pixel values for the scale to be positive.
        ImageViewWidth = getLayoutParams().width;
        ImageViewHeight = getLayoutParams().height;
        // Example: a 200x100 bitmap in a 100x100 view scales by 0.5 and 1 to 100x100; with a 2 px
        // border the oval covers (2,2)-(98,98) and the border circle has radius 48 at (50,50).
        Matrix matrix = new Matrix();
        // 绘图缩放比例
        matrix.postScale(ImageViewWidth / BitmapWidth, ImageViewHeight
                / BitmapHeight);
        // 按控件尺寸缩放图片
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) BitmapWidth,
                (int) BitmapHeight, matrix, true);
        // 设置渲染模式
        bitmapShader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        // 定义形状
        shapeDrawable = new ShapeDrawable(new OvalShape());
        // 把渲染模式和形状联系起来 即设置形状 即使为正方形 设置控件背景 出来的效果也是圆形
        shapeDrawable.getPaint().setShader(bitmapShader);
        // 设置显示区域
        shapeDrawable.setBounds(this.borderWidth, this.borderWidth,
                (int) ImageViewWidth-this.borderWidth, (int) ImageViewHeight-this.borderWidth);
        //把颜色块绘制到画布
        shapeDrawable.draw(canvas);
        
        Paint borderPaint=new Paint();
        borderPaint.setColor(this.borderColor);
        borderPaint.setStrokeWidth(this.borderWidth);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on a radius one border width inside the smaller half-side, so on a
        // non-square view the border is a circle while the image stays an oval.
        canvas.drawCircle(ImageViewWidth/2, ImageViewHeight/2,Math.min(ImageViewWidth/2, ImageViewHeight/2)-this.borderWidth, borderPaint);
        
    }
 
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }
}
