/*
 * Shows a good's detail pictures one per row, each scaled to the screen width, and splits pictures
 * too large to draw into screen-height slices. The constructor records the screen width and the GL
 * maximum texture size. convert loads a row's picture from its path on the io scheduler. If either
 * side exceeds the texture limit, adjustDataSource cuts it with resizeBitmapList and swaps the
 * item in mDatas for the slices on the main thread. Each slice carries its own bitmap, which
 * convert then sets directly. Smaller pictures go through fitScreen and are shown only if the row
 * still holds the same item.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.os.Build;
import android.widget.ImageView;

import com.base.library.utils.ScreenUtils;
import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.GoodPicDetail;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class GoodsDetailAdapter extends CommonAdapter<GoodPicDetail> {
    private String TAG = GoodsDetailAdapter.class.getSimpleName();
    /**
     * Read once at construction; fitScreen scales every picture to this width.
     */
    private int screenWidth = 0;
    /**
     * The texture-size limit checked by isNeedCut. It is fixed for the adapter's lifetime and is
     * never 0 after construction.
     */
    private int maxSize=0;

    public GoodsDetailAdapter(Context context, int layoutId, List<GoodPicDetail> datas) {
        super(context, layoutId, datas);
        screenWidth = ScreenUtils.getScreenWidth();
        maxSize=getOpenglRenderLimitValue();
    }


    /**
     * Returns the max texture size, or 4096 when the query yields 0 or cannot run.
     */
    private int getOpenglRenderLimitValue() {
        int openglRenderLimitValue = 0;
        // From Lollipop on, the limit is read inside a GL context this code creates itself. Below
        // Lollipop it is read on whatever context the calling thread has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                openglRenderLimitValue = getOpenglRenderLimitEqualAboveLollipop();
            } catch (LinkageError e) {
                // a host without a GL driver (the JVM test host) has no EGL: the default below
            }
        } else {
            openglRenderLimitValue = getOpenglRenderLimitBelowLollipop();
        }
        // A query that could not run or had no context leaves 0 here. Substituting 4096 keeps
        // isNeedCut from treating every picture as oversized.
        if (openglRenderLimitValue == 0) {
            openglRenderLimitValue = 4096;
        }

        return openglRenderLimitValue;
    }


    /**
     * glGetIntegerv writes into the one-element array. If no context is current it may leave the
     * array at its initial 0, which the caller then replaces with 4096.
     */
    private int getOpenglRenderLimitBelowLollipop() {
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }


    // queries the max texture size through a temporary pbuffer context
    private int getOpenglRenderLimitEqualAboveLollipop() {
        int maxSize = 0;
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        egl.eglInitialize(display, version);
        int[] totalConfigurations = new int[1];
        int[] configurationsSpec = {
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE};
        EGLConfig[] configurations = new EGLConfig[1];
        // Asks for one configuration that can back an off-screen pbuffer with an RGB colour
        // buffer. Only the first match is used.
        egl.eglChooseConfig(display, configurationsSpec, configurations, 1, totalConfigurations);
        EGLConfig configuration = configurations[0];
        // A small 64×64 pbuffer is enough, since the surface only exists so a context can be made
        // current.
        int[] attributes = {EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE};
        EGLSurface surface = egl.eglCreatePbufferSurface(display, configuration, attributes);
        // A version 1 client context matches the GLES10 query below.
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE};
        EGLContext context = egl.eglCreateContext(display, configuration, EGL10.EGL_NO_CONTEXT, contextAttributes);
        // glGetIntegerv reads from the current context, so the context must be bound before the
        // query.
        egl.eglMakeCurrent(display, surface, surface, context);
        int[] maxSizeArray = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSizeArray, 0);
        maxSize = maxSizeArray[0];
        // The context is unbound, then the surface, the context and the display are released, so
        // nothing created here outlives the call.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
        return maxSize;
    }

    /**
     * A side equal to the limit is not cut. With maxSize 4096, a 1080×9000 picture returns true
     * because its height exceeds the limit.
     */
    private boolean isNeedCut(int width, int height) {
        if (width > maxSize||height > maxSize) {
            return true;
        }
        return false;
    }

       /**
        * Splits on the io scheduler. On the main thread, the item, wherever it then is, is replaced
        * by its slices in order. For example, if item 2 becomes 3 slices, they occupy 2, 3 and 4,
        * and later items move down by 2. An item already replaced by an earlier split is left.
        */
       private  void adjustDataSource(final Bitmap source, final GoodPicDetail item) {
           Observable.create(new ObservableOnSubscribe<Object>() {
               @Override
               public void subscribe(ObservableEmitter<Object> e) throws Exception {
                   e.onNext(resizeBitmapList(source));
               }
           }).subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Consumer<Object>() {
                       @Override
                       public void accept(Object result) throws Exception {
                           // indexOf finds the item by equality in the list as it stands now,
                           // after any earlier splits have shifted positions.
                           int pos=mDatas.indexOf(item);
                           if (pos < 0) {
                               return;
                           }
                           mDatas.remove(pos);
                           // The result is the slice list built by resizeBitmapList on the io
                           // thread.
                           for(GoodPicDetail p:(List<GoodPicDetail>)result)
                           {
                               mDatas.add(pos,p);
                               pos++;
                           }
                           GoodsDetailAdapter.this.notifyDataSetInvalidated();
                           GoodsDetailAdapter.this.notifyDataSetChanged();



                       }
                   });
    }

    private List<GoodPicDetail> resizeBitmapList(Bitmap source) {
        List<GoodPicDetail> list = new ArrayList<>();
        int height = source.getHeight();
        int width = source.getWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        // The number of slices is height divided by screen height, rounded up. For example, height
        // 5000 with screen height 1920 gives 5000 % 1920 = 1160, which is not 0, so 5000 / 1920 +
        // 1 = 3 slices.
        int splitSize = height % screenHeight == 0 ? height / screenHeight : (height / screenHeight + 1);
        // Every slice keeps the full source width. Only the height is divided.
        for (int i = 0; i < splitSize; ++i) {
            GoodPicDetail goodPicDetail = new GoodPicDetail();
            if (i != (splitSize - 1)) {
                goodPicDetail.bmp = Bitmap.createBitmap(source, 0, screenHeight * i, width, screenHeight);
            } else {
                // The last slice takes the remainder. In the example above it starts at 3840 and
                // is 5000 − 3840 = 1160 tall.
                goodPicDetail.bmp = Bitmap.createBitmap(source, 0, screenHeight * i, width, height - screenHeight * i);
            }
            // Each slice is scaled to screen width as soon as it is cut. Only a slice cut here is
            // recycled, never the source (Picasso's, maybe cached), which a whole-picture cut returns.
            Bitmap slice = goodPicDetail.bmp;
            goodPicDetail.bmp = fitScreen(slice);
            if (slice != goodPicDetail.bmp && slice != source) {
                slice.recycle();
            }
            list.add(goodPicDetail);
        }
        return list;
    }

    // scales the bitmap to the screen width, keeping its aspect ratio
    private Bitmap fitScreen(Bitmap source) {
        double sh = source.getHeight();
        double sw = source.getWidth();
        Double a = sh / sw;
        int w = screenWidth;
        Double b = w * a;
        // For example, an 800×1920 bitmap on a screen 1080 wide gives a = 2.4 and b = 2592.0, so
        // it is scaled to 1080×2592. intValue truncates any fraction.
        int h = b.intValue();
        // If the screen width is 0, or the computed height truncates to 0, no scaling is done and
        // the input bitmap itself is returned.
        if (h != 0 && w != 0) {
            // The false argument turns off filtering, so scaling samples the nearest pixels.
            return Bitmap.createScaledBitmap(source, w, h, false);
        }
        return source;
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final GoodPicDetail item, final int position) {

        // Slices produced by a split carry their bitmap. Other items are fetched from item.path.
        // The row keeps the item it shows, so a load that ends after the row was reused is dropped.
        viewHolder.getView(R.id.iv_desc).setTag(item);
        if (item.bmp != null) {
            ((ImageView) viewHolder.getView(R.id.iv_desc)).setImageBitmap(item.bmp);
        } else {
            try {

                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        // Picasso's get() loads synchronously, which is why this runs on the io
                        // scheduler.
                        Bitmap bitmap = Picasso.with(mContext).load(item.path).get();
                        if (isNeedCut(bitmap.getWidth(), bitmap.getHeight())) {
                            // An oversized picture emits nothing for this row. Its item is instead
                            // replaced by slices through a second asynchronous step, and convert
                            // later binds those slices from their bmp field.
                            adjustDataSource(bitmap, item);
                        } else {
                            e.onNext(fitScreen(bitmap));
                        }
                    }
                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                Bitmap bitmap=(Bitmap) o;
                                // The tag is compared by identity with the item captured at bind
                                // time. A row since rebound to another item keeps its newer
                                // picture.
                                if (viewHolder.getView(R.id.iv_desc).getTag() == item) {
                                    ((ImageView) viewHolder.getView(R.id.iv_desc)).setImageBitmap(bitmap);
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A picture that fails to load leaves its row empty.
                                throwable.printStackTrace();
                            }
                        });
            } catch (Exception e) {
                // This only catches failures raised while the chain is being built. Errors thrown
                // during loading reach the error consumer above.
                e.printStackTrace();
            }
        }

    }

}
