/*
 * Scrollable palette strip for picking a drawing color and editing palette entries. Position 0 is
 * a multicolor entry standing for transparent, and positions 1 to n map to colors[pos - 1], loaded
 * with matching ids from PaletteStore at construction. A tap on a new entry selects it and reports
 * the color. A tap on the color already selected opens ColorPickerDialog, whose result replaces
 * that entry, is saved back to the store and is reported as an old and new pair. Checkmarks are
 * refreshed by walking every holder ever created rather than by rebinding.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.dialog.ColorPickerDialog;
import com.ixtafen.learn_to_draw.dialog.ColorPickerTipDialog;
import com.ixtafen.learn_to_draw.entity.Color2;
import com.ixtafen.learn_to_draw.service.PaletteStore;
import com.ixtafen.learn_to_draw.util.PrefsHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ColorSelectorView extends RecyclerView implements ColorPickerDialog.ColorListener {

    private static final String TAG = "ColorSelectorView";

    /**
     * Every holder the adapter has created; entries are never removed, so checkmark updates reach
     * recycled ones too.
     */
    private Set<ColorHolder> mHolders;
    private ColorChangeListener mListener;
    /**
     * colors and ids are parallel arrays indexed by list position minus one.
     */
    private int[] colors = new int[0];
    private long[] ids = new long[0];
    private PaletteStore mPaletteStore;
    private LayoutManager mLayoutManager;
    /**
     * Selected list position, where 0 is the multicolor entry.
     */
    private int curPos = 0;
    private Adapter mAdapter;

    private boolean linearGrid = false;
    private int height;

    /**
     * Palette type passed to PaletteStore: 0 for the main palette, 1 otherwise.
     */
    private int type;

    public static final int RANDOM_COLOR = 0;

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        type = 0;
        TypedArray array = context.obtainStyledAttributes(attrs,
                com.ixtafen.learn_to_draw.R.styleable.ColorSelectorView, defStyleAttr, 0);
        if (array != null) {
            int count = array.getIndexCount();
            for (int i = 0; i < count; i++) {
                if (array.getIndex(i) == com.ixtafen.learn_to_draw.R.styleable.ColorSelectorView_linearGrid) {
                    linearGrid = array.getBoolean(array.getIndex(i),
                            false);
                } else if (array.getIndex(i) == com.ixtafen.learn_to_draw.R.styleable.ColorSelectorView_mainPalette) {
                    // A mainPalette attribute of true gives type 0 and false gives 1; without the
                    // attribute, type stays 0.
                    type = !array.getBoolean(array.getIndex(i), false) ?
                            1 : 0;
                }
            }
        }
        array.recycle();

        mPaletteStore = new PaletteStore();
        List<Color2> palette = mPaletteStore.getColors(type);
        colors = new int[palette.size()];
        ids = new long[palette.size()];
        for (int i = 0; i < palette.size(); i++) {
            colors[i] = palette.get(i).getColor();
            ids[i] = palette.get(i).getId();
        }
        // Linear mode is a single horizontal row; otherwise the list is a horizontal grid two rows
        // tall.
        if (linearGrid) {
            mLayoutManager = new LinearLayoutManager(getContext());
            ((LinearLayoutManager) mLayoutManager).setOrientation(
                    LinearLayoutManager.HORIZONTAL);
            setLayoutManager(mLayoutManager);
        } else {
            mLayoutManager = new GridLayoutManager(getContext(), 2);
            ((GridLayoutManager) mLayoutManager).setSpanCount(2);
            ((GridLayoutManager) mLayoutManager).setOrientation(
                    GridLayoutManager.HORIZONTAL);
            setLayoutManager(mLayoutManager);
        }
        setOverScrollMode(OVER_SCROLL_NEVER);
        mHolders = new HashSet<>(colors.length);
        setAdapter(mAdapter = new ColorAdapter());
    }

    /**
     * Selects the entry matching color and scrolls the strip so item 0 starts x px before the
     * edge; the cast holds in both modes, since GridLayoutManager extends LinearLayoutManager.
     * Transparent gives 0, and a palette color gives its first match plus one. A color not in the
     * palette hides every checkmark and leaves curPos as it was, which is what gets returned.
     * Example: colors {red, blue} and blue give 2.
     */
    public int changeColor(int color, int x) {
        boolean exist = true;

        if (color == Color.TRANSPARENT) {
            curPos = 0;
        } else {
            exist = false;
            for (int i = 0; i < colors.length; i++) {
                if (color == colors[i]) {
                    curPos = i + 1;
                    exist = true;
                    break;
                }
            }
        }
        for (ColorHolder holder : mHolders) {
            holder.updateChecked(exist ? curPos : -1);
        }
        ((LinearLayoutManager) mLayoutManager).scrollToPositionWithOffset(0, -x);
        return curPos;
    }

    /**
     * Uses the same matching as the two-argument form, but scrolls smoothly to the match and does
     * not scroll at all when the color is absent. Neither form tells the listener.
     */
    public void changeColor(int color) {
        boolean exist = true;

        if (color == Color.TRANSPARENT) {
            curPos = 0;
        } else {
            exist = false;
            for (int i = 0; i < colors.length; i++) {
                if (color == colors[i]) {
                    curPos = i + 1;
                    exist = true;
                    break;
                }
            }
        }
        if (exist) {
            smoothScrollToPosition(curPos);
        }
        for (ColorHolder holder : mHolders) {
            holder.updateChecked(exist ? curPos : -1);
        }
    }

    /**
     * Used for taps and, unlike changeColor, reports the new color, with transparent for position
     * 0.
     */
    private void changeColorByPos(int pos) {
        curPos = pos;
        for (ColorHolder holder : mHolders) {
            holder.updateChecked(pos);
        }
        if (mListener != null) {
            int color = pos == 0 ? Color.TRANSPARENT : colors[pos - 1];
            mListener.onColorChange(color);
        }
    }

    @Override
    public void onColorSelected(int color) {
        // Ignored while the multicolor entry is selected, since it has no palette slot to
        // overwrite.
        if (curPos > 0 && curPos <= colors.length) {
            int oldColor = colors[curPos - 1];
            colors[curPos - 1] = color;
            // The array, the store entry with the same id and the bound item are all updated
            // before the listener hears of the change.
            mPaletteStore.updateColor(type, ids[curPos - 1], color);
            mAdapter.notifyItemChanged(curPos);
            if (mListener != null) {
                mListener.onColorChange(oldColor, color);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (linearGrid) {
            // Linear mode keeps the parent's measurement and only records the height it was given.
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // Grid mode sizes itself: two cells tall and wide enough for the n colors and the
            // multicolor entry, (n + 2) / 2 cells with integer division. Example: 44dp at 100 px
            // with 11 colors gives 200 px by 600 px.
            int h = getResources().getDimensionPixelSize(R.dimen.dimen_44dp);
            int measureHeight = h * 2;
            int measureWidth = h * ((colors.length + 2) / 2);
            setMeasuredDimension(measureWidth, measureHeight);
        }
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Reads colors[curPos - 1], so curPos must be at least 1; the holder opens the dialog only for
     * a palette entry.
     */
    public void showColorPickerDialog() {
        ColorPickerDialog dialog = new ColorPickerDialog(getContext());
        dialog.setPreColor(colors[curPos - 1]);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * The one-argument form reports a selection, and the two-argument form reports an edit of the
     * selected entry.
     */
    public interface ColorChangeListener {
        void onColorChange(int color);

        void onColorChange(int oldColor, int newColor);
    }

    private class ColorAdapter extends RecyclerView.Adapter<ColorHolder> {

        @Override
        public void onBindViewHolder(ColorHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Type 2 marks the multicolor entry at position 0; every other item is type 1.
            return position == 0 ? 2 : 1;
        }

        @Override
        public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.color_item, parent,
                    false);
            itemView.setLayoutParams(linearGrid ? new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            // The multicolor entry shows the ic_colors image in place of the color swatch.
            if (viewType == 2) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_colors);
                ((ImageView) itemView.findViewById(R.id.colorful_view)).setImageBitmap(bitmap);
                itemView.findViewById(R.id.color_view).setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.colorful_view).setVisibility(View.VISIBLE);
            }
            ColorHolder holder = new ColorHolder(itemView);
            // Registered here so the checkmark walks in changeColor and changeColorByPos reach
            // this holder.
            mHolders.add(holder);
            return holder;
        }

        @Override
        public int getItemCount() {
            // One extra item for the multicolor entry.
            return colors.length + 1;
        }
    }

    private class ColorHolder extends RecyclerView.ViewHolder implements OnClickListener {

        private ColorView colorView;
        private View colorfulView;
        private ImageView checkedView;
        /**
         * The list position of the last bind, compared against curPos to set the checkmark.
         */
        private int position;

        public ColorHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            colorView = itemView.findViewById(R.id.color_view);
            colorfulView = itemView.findViewById(R.id.colorful_view);
            checkedView = itemView.findViewById(R.id.color_checked);
        }

        public void bind(int pos) {
            position = pos;
            if (pos != 0) {
                // Position 0 keeps its image, so only palette entries get a swatch color.
                colorView.setColor(colors[pos - 1]);
            }
            checkedView.setVisibility(pos == curPos ? VISIBLE : INVISIBLE);
        }

        public void updateChecked(int pos) {
            boolean visible = position == pos;
            checkedView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }

        @Override
        public void onClick(View view) {
            // A tap on the selected palette entry edits it; a tap on the selected multicolor entry
            // does nothing.
            if (position == curPos) {
                if (position != 0) {
                    showColorPickerDialog();
                }
            } else {
                changeColorByPos(position);
                if (position != 0) {
                    // The tip dialog appears on the first palette tap only, because the flag is
                    // written false right after it is shown.
                    if (PrefsHelper.getBoolean(getContext(), "showPickTip", true)) {
                        ColorPickerTipDialog dialog = new ColorPickerTipDialog(getContext());
                        dialog.setColorSelectorOffset(computeHorizontalScrollOffset());
                        dialog.setColor(colors[position - 1]);
                        dialog.show();
                        dialog.setListener(new ColorPickerTipDialog.TipListener() {
                            @Override
                            public void onClick() {
                                showColorPickerDialog();
                            }
                        });
                        PrefsHelper.putBoolean(getContext(), "showPickTip", false);
                    }
                }
            }
        }
    }

}
