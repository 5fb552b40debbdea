/*
 * Makes one of a TextView's four compound drawables a toggleable icon. The slot is chosen by the
 * required index attribute, the icon comes from that slot or a default resource, and it is sized
 * by optional width and height attributes or else its intrinsic size. The other three compound
 * drawables are saved in drawables, so setIconVisible can redraw all four while putting either the
 * icon or null in the chosen slot. setDrawable repeats the sizing, saving and showing steps for a
 * new icon.
 */
package com.sybemex.snailCommune.widget.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sybemex.snailCommune.R;

public class TextImageView extends TextView {
    private Drawable drawable;//最终显示的Drawable
    /**
     * Slots follow the getCompoundDrawables order: left, top, right, bottom.
     */
    private Drawable[] drawables = new Drawable[4];//从左往右顺序存储0,1,2,3
    private static final int LENGHT = 4;
    private int index;
    private int drawerWidth;
    private int drawerHeight;

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainStyledAttributes(context, attrs, defStyleAttr);
        init();
    }

    public TextImageView(Context context) {
        this(context, null);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void obtainStyledAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TextImageView, defStyleAttr, 0);
        // index must lie in 0..3; a missing value (-1) throws here, while a value above 3 fails
        // later at the array lookup in init.
        index = typedArray.getInt(0, -1);
        if (index < 0) {
            throw new IllegalArgumentException("index Must be greater than or equal to 0");
        }
        // -1 marks an unset size, which setBounds fills from the drawable.
        drawerWidth = typedArray.getDimensionPixelSize(1, -1);
        drawerHeight = typedArray.getDimensionPixelSize(2, -1);
        typedArray.recycle();
    }

    private void init() {
        drawable = getCompoundDrawables()[index];
        if (drawable == null) {
            drawable = getResources().getDrawable(R.drawable.icon_authentication);
        }
        setBounds();
        initDrawers();
        setIconVisible(true);
    }

    private void setBounds() {
        // A size is taken from the drawable only while it is still negative, so after the first
        // call it stays fixed: a 48x48 first icon sets 48 and 48, and a later 96x96 icon passed to
        // setDrawable is drawn in 0,0,48,48.
        if (drawerWidth < 0) {
            drawerWidth = drawable.getIntrinsicWidth();
        }
        if (drawerHeight < 0) {
            drawerHeight = drawable.getIntrinsicHeight();
        }
        // setCompoundDrawables draws with these bounds, so they must be set before the icon is
        // shown.
        drawable.setBounds(0, 0, drawerWidth, drawerHeight);
    }

    private void initDrawers() {
        for (int i = 0; i < LENGHT; i++) {
            // The icon's own slot is skipped; setIconVisible fills it.
            if (i != index) {
                drawables[i] = getCompoundDrawables()[i];
            }
        }
    }

    public void setIconVisible(boolean visible) {
        Drawable drawable = visible ? this.drawable : null;
        drawables[index] = drawable;
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        setBounds();
        initDrawers();
        setIconVisible(true);
    }
}
