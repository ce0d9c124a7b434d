/*
 * Drives a RecyclerView grid of photos in one of two modes: a read-only view of remote paths, or a
 * local selection that ends with an add cell, which opens capture or gallery picking through the
 * Matisse builder. Each picking result rewrites mSelectedItemList and then calls
 * applyWaterMarkConfig. Unless watermarking is off, that call builds the watermark text for each
 * item on a background thread, writes stamped copies, records them in mWaterMarkPathMap and
 * refreshes the grid on the main thread. The path getters and the compression pass read that map,
 * so with watermarking on they include only items the last pass finished, and compression belongs
 * after a completed pass. onDestroy cancels both background streams.
 */
package com.pelviren.photo.matisse;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.nanchen.compresshelper.CompressHelper;
import com.pelviren.base.BaseApp;
import com.pelviren.base.utils.CommonUtils;
import com.pelviren.base.utils.ViewUtils;
import com.pelviren.photo.R;
import com.pelviren.photo.matisse.internal.entity.CaptureStrategy;
import com.pelviren.photo.matisse.internal.entity.Item;
import com.pelviren.photo.matisse.listener.AddPhotoStrategy;
import com.pelviren.photo.matisse.listener.OnAddPhotoListener;
import com.pelviren.photo.matisse.listener.OnItemClickListener;
import com.pelviren.photo.matisse.listener.OnItemLongClickListener;
import com.pelviren.photo.matisse.listener.OnPhotoCompressListener;
import com.pelviren.photo.watermark.ExifInterfaceUtils;
import com.pelviren.photo.watermark.IllegalMetaDataException;
import com.pelviren.photo.watermark.WaterMarkConfig;
import com.pelviren.photo.watermark.WaterMarkInfo;
import com.pelviren.photo.watermark.WaterMarkPermission;
import com.pelviren.photo.watermark.WaterMarkType;
import com.pelviren.photo.watermark.temp.WaterMarkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 通用 AdapterGrid
 */
public class GridPhotoAdapter extends RecyclerView.Adapter<GridPhotoAdapter.GridPhotoHolder> {

    public static final String TAG = "GridPhotoAdapter";

    /**
     * Item类型
     */
    private enum ItemType {
        /**
         * getItemViewType returns these values and onBindViewHolder compares against them: 0 marks
         * the add cell, 1 a photo cell.
         */
        CAMERA(0), PHOTO(1);
        private int value;

        public int getValue() {
            return value;
        }

        ItemType(int value) {
            this.value = value;
        }
    }

    /**
     * GridAdapter 类型
     */
    public enum AdapterType {
        /**
         * VIEW binds mRemotePathList with no delete button; SELECT binds mSelectedItemList plus an
         * optional trailing add cell.
         */
        VIEW,   // 展示
        SELECT  // 选择
    }

    /**
     * Fixed at construction; getItemCount, getItemViewType and onBindViewHolder each throw a
     * RuntimeException for any value other than VIEW or SELECT.
     */
    private final AdapterType mAdapterType;
    /**
     * Its water mark type decides whether cells and getters use original content paths or
     * watermark copies; it also supplies location, address, date-time and the progress listener
     * used by the watermark pass.
     */
    private final WaterMarkConfig mWaterMarkConfig;
    /**
     * The three maps are keyed by the same Item instances held in mSelectedItemList. LinkedHashMap
     * keeps entries in insertion order, so iterating them follows the order in which items were
     * processed. The watermark map is synchronized: its pass writes it on a background thread.
     */
    private final List<String> mRemotePathList = new ArrayList<>();
    /**
     * Grid position i shows element i, and the add cell sits at index size(). The list is handed
     * to Matisse as the preselection and returned as is by getSelectedItemList, so callers see and
     * share the live list.
     */
    private final ArrayList<Item> mSelectedItemList = new ArrayList<>();
    /**
     * Filled from picking results only; getCompatibleSelectedPathList uses an entry in place of
     * the item's content path.
     */
    private final HashMap<Item, String> mCropPathMap = new LinkedHashMap<>();
    /**
     * Cleared at the start of every watermark pass and refilled item by item, so lookups return
     * null for items the current pass has not reached.
     */
    private final Map<Item, WaterMarkInfo> mWaterMarkPathMap = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Cleared at the start of every compression pass and filled in the order items are compressed.
     */
    private final HashMap<Item, String> mCompressPathMap = new LinkedHashMap<>();
    /**
     * Collects the subscriptions of both the watermark and the compression streams so onDestroy
     * can cancel them together.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Application-wide context from BaseApp; used for content paths, the external cache directory,
     * the default layout manager and compression.
     */
    private final Context mContext = BaseApp.get().getContext();
    private final static int SELECT_MAX_COUNT = 9;

    /**
     * Used twice: as maxSelectable for the gallery picker and by getItemCount, which drops the add
     * cell once the selection reaches this count.
     */
    private int mSelectMax = SELECT_MAX_COUNT;
    /**
     * No-op defaults, so clicks do nothing until a listener is set; the setters accept null, which
     * the click handlers check before calling.
     */
    private OnItemClickListener mOnItemClickListener = (list, position) -> {
    };
    private OnItemLongClickListener mOnItemLongClickListener = (list, position) -> {
    };
    /**
     * Null until set, in which case taps on the add cell do nothing.
     */
    private OnAddPhotoListener mOnAddPhotoListener;

    /**
     * 调起添加照片具体UI
     */
    private final AddPhotoStrategy mAddPhotoStrategy = new AddPhotoStrategy() {
        // Captures one image without cropping; isExif is switched on only when the watermark type
        // is FROM_PHOTO_META_DATA.
        @Override
        public void takePhoto(FragmentActivity fragmentActivity) {
            Matisse.from(fragmentActivity)
                    .jumpCapture(CaptureMode.Image)
                    .captureStrategy(new CaptureStrategy())
                    .isCrop(false)
                    .isExif(WaterMarkType.FROM_PHOTO_META_DATA == mWaterMarkConfig.getWaterMarkType())
                    .forResult(result -> {
                        // An empty capture path adds nothing, yet the watermark pass below still
                        // reruns over the unchanged list.
                        if (!TextUtils.isEmpty(result.getCapturePath())) {
                            Item item = new Item(result.getCapturePath());
                            mSelectedItemList.add(item);

                            if (!TextUtils.isEmpty(result.getCropPath())) {
                                mCropPathMap.put(item, result.getCropPath());
                            }
                        }
                        // Runs for every result and rebuilds the whole watermark map, not just the
                        // new item's entry.
                        applyWaterMarkConfig();
                    });
        }

        // Because the current list is passed in as the preselection, the returned list is the
        // complete new selection and replaces the old one.
        @Override
        public void selectPhoto(FragmentActivity fragmentActivity) {
            Matisse.from(fragmentActivity)
                    .choose(MimeType.ofImage())
                    .theme(R.style.Matisse_Light)
                    .originalEnable(true)
                    .captureStrategy(new CaptureStrategy())
                    .maxSelectable(mSelectMax)
                    .capture(false)
                    .isCrop(false)
                    .selectedItemList(mSelectedItemList)
                    .forResult(result -> {
                        // Clear and refill, so photos the user deselected drop out and the order
                        // follows the result.
                        mSelectedItemList.clear();
                        mSelectedItemList.addAll(result.getSelectItemList());

                        Item item = null;

                        // A photo captured from inside the picker is appended after the picked
                        // ones.
                        if (!TextUtils.isEmpty(result.getCapturePath())) {
                            item = new Item(result.getCapturePath());
                            mSelectedItemList.add(item);
                        }
                        // A crop path belongs to the captured photo when there is one; otherwise
                        // it is attached only if exactly one photo was picked. Example: three
                        // picked photos plus a crop path and no capture, so the crop path is
                        // dropped.
                        if (!TextUtils.isEmpty(result.getCapturePath()) && !TextUtils.isEmpty(result.getCropPath())) {
                            if (item != null) {
                                mCropPathMap.put(item, result.getCropPath());
                            }
                        } else if (result.getSelectItemList().size() == 1 && !TextUtils.isEmpty(result.getCropPath())) {
                            mCropPathMap.put(result.getSelectItemList().get(0), result.getCropPath());
                        }
                        applyWaterMarkConfig();
                    });
        }
    };

    public ArrayList<Item> getSelectedItemList() {
        return mSelectedItemList;
    }

    public Map<Item, WaterMarkInfo> getWaterMarkPathMap() {
        return mWaterMarkPathMap;
    }

    public HashMap<Item, String> getCompressPathMap() {
        return mCompressPathMap;
    }

    public WaterMarkConfig getWaterMarkConfig() {
        return mWaterMarkConfig;
    }

    /**
     * 获取照片绝对路径
     */
    @NonNull
    public List<String> getPhotoPathList() {
        // With type NONE every item yields its content path; the two watermark types yield the
        // watermark file path and skip items without an existing file, so the list can be shorter
        // than the selection and its indices can differ from grid positions. An exception stops
        // the loop and returns what was gathered so far.
        List<String> pathList = new ArrayList<>();
        try {
            for (Item item : mSelectedItemList) {
                if (WaterMarkType.NONE == mWaterMarkConfig.getWaterMarkType()) {
                    pathList.add(item.getContentPath(mContext));
                } else if (WaterMarkType.FROM_PHOTO_META_DATA == mWaterMarkConfig.getWaterMarkType()) {
                    String photoPath = getItemWaterMarkPath(item);
                    if (photoPath != null) {
                        pathList.add(photoPath);
                    }
                } else if (WaterMarkType.FROM_REAL_TIME_STATUS == mWaterMarkConfig.getWaterMarkType()) {
                    String photoPath = getItemWaterMarkPath(item);
                    if (photoPath != null) {
                        pathList.add(photoPath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pathList;
    }


    private String getItemWaterMarkPath(Item item) {
        // An item the pass has not stored makes get return null, and the NullPointerException from
        // the dereference is caught here, so the result is null; it is also null when the stored
        // file no longer exists.
        String photoPath = null;
        try {
            File file = new File(mWaterMarkPathMap.get(item).getWaterMarkFilePath());
            if (file.exists()) {
                photoPath = file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoPath;
    }

    /**
     * Both arguments are stored as final; the grid mode and the watermark configuration cannot
     * change afterwards.
     */
    public GridPhotoAdapter(@NonNull AdapterType adapterType, @NonNull WaterMarkConfig waterMarkConfig) {
        this.mAdapterType = adapterType;
        this.mWaterMarkConfig = waterMarkConfig;
    }


    /**
     * 设置远程图片地址
     */
    public GridPhotoAdapter setRemotePathList(@Nullable List<String> remotePathList) {
        // Copies the elements, so later changes to the caller's list do not reach the grid; null
        // or an empty list leaves the VIEW grid empty.
        mRemotePathList.clear();
        if (remotePathList != null && remotePathList.size() > 0) {
            mRemotePathList.addAll(remotePathList);
        }
        refreshPhotoList();
        return this;
    }

    /**
     * 兼容返回结果
     */
    @NonNull
    public List<String> getCompatibleSelectedPathList() {
        // Ignores watermarking altogether: each item gives its content path, replaced by its crop
        // path when one is recorded. An exception stops the loop and returns the paths gathered so
        // far.
        List<String> pathList = new ArrayList<>();
        try {
            for (Item item : mSelectedItemList) {
                String path = item.getContentPath(mContext);
                if (mCropPathMap.get(item) != null) {
                    path = mCropPathMap.get(item);
                }
                pathList.add(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pathList;
    }

    /**
     * 绑定列表与设置适配器
     */
    public GridPhotoAdapter attachRecyclerView(@Nullable RecyclerView recyclerView) {
        // Defaults to a three-column grid built on the application context.
        return attachRecyclerView(recyclerView, new GridLayoutManager(mContext, 3));
    }

    public GridPhotoAdapter attachRecyclerView(@Nullable RecyclerView recyclerView, @Nullable RecyclerView.LayoutManager layoutManager) {
        // A null RecyclerView makes this a no-op; a null layout manager keeps whatever manager the
        // RecyclerView already has.
        if (recyclerView != null) {
            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            }
            recyclerView.setAdapter(this);
        }
        return this;
    }

    /**
     * 设置最大选择数量
     */
    public GridPhotoAdapter setSelectMax(int selectMax) {
        // Not validated. Example: lowering it to 3 while 5 photos are selected makes getItemCount
        // return 5 and hides the add cell.
        this.mSelectMax = selectMax;
        return this;
    }

    /**
     * 设置添加照片回调
     */
    public GridPhotoAdapter setOnAddPhotoListener(@Nullable OnAddPhotoListener onAddPhotoListener) {
        // Stored as given; null disables the add cell.
        this.mOnAddPhotoListener = onAddPhotoListener;
        return this;
    }


    /**
     * 设置Item点击回调
     */
    public GridPhotoAdapter setOnItemClickListener(@Nullable OnItemClickListener onItemClickListener) {
        // Null is allowed and silently skipped on click.
        this.mOnItemClickListener = onItemClickListener;
        return this;
    }


    /**
     * 设置Item长按回调
     */
    public GridPhotoAdapter setOnItemLongClickListener(@Nullable OnItemLongClickListener onItemLongClickListener) {
        // Null is allowed; the long press is still consumed because the handler returns true.
        this.mOnItemLongClickListener = onItemLongClickListener;
        return this;
    }


    /**
     * 销毁
     */
    public void onDestroy() {
        // clear disposes every tracked subscription, so no later results reach the main thread,
        // and unlike dispose it leaves the container able to accept new ones if the adapter is
        // reused.
        mCompositeDisposable.clear();
    }

    /**
     * Looks up the three child views once per inflated cell so binding does not search the layout
     * again.
     */
    public static class GridPhotoHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout mClParent;
        private final ImageView mIvPhoto;
        private final ImageView mIvDelete;

        public ConstraintLayout getParent() {
            return mClParent;
        }

        public ImageView getPhoto() {
            return mIvPhoto;
        }

        public ImageView getDelete() {
            return mIvDelete;
        }

        public GridPhotoHolder(View itemView) {
            super(itemView);
            this.mClParent = itemView.findViewById(R.id.item_cl_parent);
            this.mIvPhoto = itemView.findViewById(R.id.item_iv_photo);
            this.mIvDelete = itemView.findViewById(R.id.item_iv_delete);
        }
    }

    @NonNull
    @Override
    public GridPhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching; the RecyclerView adds the view itself.
        return new GridPhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GridPhotoHolder holder, int position) {
        ConstraintLayout parent = holder.getParent();
        ImageView photo = holder.getPhoto();
        ImageView delete = holder.getDelete();

        // VIEW mode binds by position straight into mRemotePathList, whose size getItemCount
        // reports, so positions stay in range.
        if (AdapterType.VIEW == mAdapterType) {
            ViewUtils.changeViewVisibility(View.VISIBLE, parent, photo);
            ViewUtils.changeViewVisibility(View.GONE, delete);

            Glide.with(parent.getContext())
                    .load(mRemotePathList.get(position))
                    .placeholder(R.drawable.photo_icon_photo_place_holder)
                    .transform(new MultiTransformation(new FitCenter(), new FitCenter()))
                    .into(photo);

            parent.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read at click time, so it reflects changes made since
                    // the cell was bound.
                    mOnItemClickListener.onItemClick(mRemotePathList, holder.getAdapterPosition());
                }
            });

            parent.setOnLongClickListener(v -> {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick(mRemotePathList, holder.getAdapterPosition());
                }
                return true;
            });

        } else if (AdapterType.SELECT == mAdapterType) {
            // The add cell is the position equal to the selection size, as decided by
            // getItemViewType.
            if (ItemType.CAMERA.getValue() == getItemViewType(position)) {
                ViewUtils.changeViewVisibility(View.VISIBLE, parent, photo);
                ViewUtils.changeViewVisibility(View.GONE, delete);

                Glide.with(parent.getContext())
                        .load(R.drawable.ic_photo_add)
                        .placeholder(R.drawable.photo_icon_photo_place_holder)
                        .transform(new MultiTransformation(new FitCenter(), new FitCenter()))
                        .into(photo);
                // The debouncing listener ignores repeated taps within its interval; the strategy
                // passed out lets the listener choose between takePhoto and selectPhoto.
                parent.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
                    @Override
                    public void onDebouncingClick(View v) {
                        if (mOnAddPhotoListener != null) {
                            mOnAddPhotoListener.onAddPhoto(mAddPhotoStrategy);
                        }
                    }
                });
            } else if (ItemType.PHOTO.getValue() == getItemViewType(position)) {

                ViewUtils.changeViewVisibility(View.VISIBLE, parent, photo, delete);

                // Removes by the position captured at bind time; the size check keeps the call in
                // range. The crop, watermark and compress maps keep their entries for the removed
                // item.
                delete.setOnClickListener(v -> {
                    if (mSelectedItemList.size() > position) {
                        mSelectedItemList.remove(position);
                        refreshPhotoList();
                    }
                });

                Item item = mSelectedItemList.get(position);
                String photoPath = null;

                // Picks the display path by the same rules as getPhotoPathList; in watermark modes
                // it is null until the item's watermark file exists, and that null is passed to
                // Glide as is.
                if (WaterMarkType.NONE == mWaterMarkConfig.getWaterMarkType()) {
                    photoPath = item.getContentPath(mContext);
                } else if (WaterMarkType.FROM_PHOTO_META_DATA == mWaterMarkConfig.getWaterMarkType()) {
                    photoPath = getItemWaterMarkPath(item);
                } else if (WaterMarkType.FROM_REAL_TIME_STATUS == mWaterMarkConfig.getWaterMarkType()) {
                    photoPath = getItemWaterMarkPath(item);
                }

                Glide.with(parent.getContext())
                        .load(photoPath)
                        .placeholder(R.drawable.photo_icon_photo_place_holder)
                        .transform(new MultiTransformation(new FitCenter(), new FitCenter()))
                        .into(photo);

                parent.setOnClickListener(v -> {
                    if (mOnItemClickListener != null) {
                        // Builds the path list at click time; in watermark modes it can omit
                        // items, so the position may not line up with that list.
                        mOnItemClickListener.onItemClick(getPhotoPathList(), holder.getAdapterPosition());
                    }
                });

                parent.setOnLongClickListener(v -> {
                    if (mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.onItemLongClick(getPhotoPathList(), holder.getAdapterPosition());
                    }
                    return true;
                });

            } else {
                // Reached only if getItemViewType returned a value other than the two ItemType
                // values.
                throw new RuntimeException("onBindViewHolder 设置条目类型发生错误");
            }
        } else {
            throw new RuntimeException("onBindViewHolder 设置适配器类型发生错误");
        }

    }


    /**
     * Posting to the main handler lets background callbacks and main-thread code call this alike;
     * the redraw happens later, not before this method returns.
     */
    private void refreshPhotoList() {
        BaseApp.get().getMainHandler().post(() -> notifyDataSetChanged());
    }


    /**
     * SELECT example: with mSelectMax 9, four photos give five cells (four photos and the add
     * cell); nine photos give nine cells and no add cell.
     */
    @Override
    public int getItemCount() {
        if (AdapterType.VIEW == mAdapterType) {
            return mRemotePathList.size();
        } else if (AdapterType.SELECT == mAdapterType) {
            if (mSelectedItemList.size() < mSelectMax) {
                return mSelectedItemList.size() + 1;
            } else {
                return mSelectedItemList.size();
            }
        } else {
            throw new RuntimeException("getItemCount 设置适配器类型发生错误");
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (AdapterType.VIEW == mAdapterType) {
            return ItemType.PHOTO.getValue();
        } else if (AdapterType.SELECT == mAdapterType) {
            // When the selection is full, getItemCount equals the size, so no bound position
            // matches and every cell is a photo.
            if (mSelectedItemList.size() == position) {
                return ItemType.CAMERA.getValue();
            } else {
                return ItemType.PHOTO.getValue();
            }
        } else {
            throw new RuntimeException("getItemViewType 设置适配器类型发生错误");
        }
    }


    /**
     * Clears the map before starting, so until the pass finishes the getters skip items not yet
     * processed. Items run strictly one after another through concatMap, and the first failure
     * ends the pass, leaving later items without entries.
     */
    private void applyWaterMarkConfig() {
        mWaterMarkPathMap.clear();
        if (WaterMarkType.NONE == mWaterMarkConfig.getWaterMarkType()) {
            refreshPhotoList();
        } else {

            // A copy: the user may add or delete photos on the main thread while this pass runs.
            Observable.fromIterable(new ArrayList<>(mSelectedItemList))
                    .concatMap(item -> {
                        // Any exception thrown in this block, including those raised inside
                        // addWaterMarkAndSaveFile, is turned into an error for the stream by the
                        // catch below.
                        try {
                            File image = new File(item.getContentPath(mContext));
                            double latitude = mWaterMarkConfig.getLatitude(image);
                            double longitude = mWaterMarkConfig.getLongitude(image);

                            // When SUPER_ADMIN is set, the coordinates from WaterMarkPermission
                            // replace those read for the file.
                            if (WaterMarkPermission.SUPER_ADMIN) {
                                latitude = WaterMarkPermission.mLatitude;
                                longitude = WaterMarkPermission.mLongitude;
                            }

                            // A coordinate of exactly 0 on either axis counts as missing and
                            // raises IllegalMetaDataException for this item.
                            if (latitude == 0 || longitude == 0) {
                                throw new IllegalMetaDataException(item, "经纬度获取失败");
                            }

                            // BigDecimal.valueOf uses the double's canonical string form, which
                            // then goes through the shared CommonUtils.mDecimalFormat.
                            String latitudeContent = CommonUtils.mDecimalFormat.format(BigDecimal.valueOf(latitude));
                            String longitudeContent = CommonUtils.mDecimalFormat.format(BigDecimal.valueOf(longitude));
                            String addressContent = mWaterMarkConfig.getAddress(latitude, longitude);

                            // The address is replaced only when both SUPER_ADMIN and
                            // FORCE_CUSTOM_ADDRESS are set; otherwise it comes from the config's
                            // lookup.
                            if (WaterMarkPermission.SUPER_ADMIN && WaterMarkPermission.FORCE_CUSTOM_ADDRESS) {
                                addressContent = WaterMarkPermission.mAddress;
                            }

                            if (TextUtils.isEmpty(addressContent)) {
                                throw new IllegalMetaDataException(item, "地址获取失败");
                            }

                            // Read for the file, then replaced by WaterMarkPermission.mDateTime
                            // when SUPER_ADMIN is set; an empty result fails the item.
                            String dateTimeContent = mWaterMarkConfig.getDateTime(image);

                            if (WaterMarkPermission.SUPER_ADMIN) {
                                dateTimeContent = WaterMarkPermission.mDateTime;
                            }

                            if (TextUtils.isEmpty(dateTimeContent)) {
                                throw new IllegalMetaDataException(item, "日期时间获取失败");
                            }

                            // The four strings are drawn later in this order: latitude, longitude,
                            // address, date-time.
                            WaterMarkInfo waterMarkInfo = new WaterMarkInfo();
                            waterMarkInfo.setLatitudeContent(latitudeContent);
                            waterMarkInfo.setLongitudeContent(longitudeContent);
                            waterMarkInfo.setAddressContent(addressContent);
                            waterMarkInfo.setDateTimeContent(dateTimeContent);

                            // With SUPER_ADMIN, FORCE_APPLY_WATER_MARK alone decides whether to
                            // stamp; otherwise the original file is reused as its own watermark
                            // file.
                            if (WaterMarkPermission.SUPER_ADMIN) {
                                if (WaterMarkPermission.FORCE_APPLY_WATER_MARK) {
                                    return addWaterMarkAndSaveFile(item, image, waterMarkInfo);
                                } else {
                                    Timber.e("原始文件已经带有水印 %s", image.getAbsolutePath());
                                    waterMarkInfo.setWaterMarkFilePath(image.getAbsolutePath());
                                    mWaterMarkPathMap.put(item, waterMarkInfo);
                                    return Observable.just(item);
                                }
                            } else {
                                // A file whose EXIF user comment equals the tag written by
                                // addWaterMarkAndSaveFile is treated as already stamped and
                                // reused, so a stamped copy that is selected again is not stamped
                                // a second time.
                                String tag = ExifInterfaceUtils.getUserCommentString(image.getAbsolutePath());
                                if ("WaterMarkValueTag".equals(tag)) {
                                    Timber.e("原始文件已经带有水印 %s", image.getAbsolutePath());
                                    waterMarkInfo.setWaterMarkFilePath(image.getAbsolutePath());
                                    mWaterMarkPathMap.put(item, waterMarkInfo);
                                    return Observable.just(item);
                                } else {
                                    return addWaterMarkAndSaveFile(item, image, waterMarkInfo);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Item>() {
                        // Tracks the subscription for onDestroy and tells the listener the pass
                        // has started before any item is processed.
                        @Override
                        public void onSubscribe(Disposable d) {
                            mCompositeDisposable.add(d);
                            if (mWaterMarkConfig.getWaterMarkListener() != null) {
                                mWaterMarkConfig.getWaterMarkListener().onStart();
                            }
                        }

                        @Override
                        public void onNext(Item item) {
                            // successSize counts map entries so far, including reused originals;
                            // totalSize reads the live list, which may differ from the copy the
                            // pass iterates if the user changed it meanwhile.
                            int successSize = mWaterMarkPathMap.size();
                            int totalSize = mSelectedItemList.size();
                            if (mWaterMarkConfig.getWaterMarkListener() != null) {
                                mWaterMarkConfig.getWaterMarkListener().onProgress(item, mWaterMarkPathMap.get(item), successSize, totalSize);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only a metadata failure removes the failing item from the selection;
                            // other errors keep the list as is. The retry callback reruns the
                            // whole pass over the remaining items.
                            if (e instanceof IllegalMetaDataException) {
                                mSelectedItemList.remove(((IllegalMetaDataException) e).getSource());
                            }
                            refreshPhotoList();
                            if (mWaterMarkConfig.getWaterMarkListener() != null) {
                                mWaterMarkConfig.getWaterMarkListener().onError(e, () -> applyWaterMarkConfig());
                            }
                        }

                        @Override
                        public void onComplete() {
                            // The refresh lets cells show the new watermark paths, and the
                            // listener then receives the live list and map.
                            refreshPhotoList();
                            if (mWaterMarkConfig.getWaterMarkListener() != null) {
                                mWaterMarkConfig.getWaterMarkListener().onSuccess(mSelectedItemList, mWaterMarkPathMap);
                            }
                        }
                    });
        }
    }

    /**
     * Runs on the pass thread. Example: IMG_1.jpg gives the base name IMG_1_watermark with
     * extension jpg in the external cache directory, and the image is written as JPEG at quality
     * 100 whatever the extension says.
     */
    @NonNull
    private ObservableSource<Item> addWaterMarkAndSaveFile(Item item, File sourceFile, WaterMarkInfo waterMarkInfo) {
        String name = FileUtils.getFileNameNoExtension(sourceFile);
        String extension = FileUtils.getFileExtension(sourceFile);
        File waterMarkFile = com.pelviren.base.utils.FileUtils.getNewFile(mContext.getExternalCacheDir(), name + "_watermark", extension);
        boolean saveSuccess = ImageUtils.save(WaterMarkUtils.drawWaterMark(mContext,
                sourceFile,
                new String[]{
                        waterMarkInfo.getLatitudeContent(),
                        waterMarkInfo.getLongitudeContent(),
                        waterMarkInfo.getAddressContent(),
                        waterMarkInfo.getDateTimeContent()
                }),
                waterMarkFile,
                Bitmap.CompressFormat.JPEG,
                100,
                false);
        // This exception escapes to the caller's catch in the concatMap block, which turns it into
        // a stream error, and onError then removes the item.
        if (!saveSuccess) {
            throw new IllegalMetaDataException(item, "水印文件保存失败");
        } else {
            Timber.e("水印文件生成成功 %s", waterMarkFile.getAbsolutePath());
            // Copies the source EXIF into the new file and passes the tag that the pass checks
            // for, so later passes recognise this copy.
            ExifInterfaceUtils.copyExif(sourceFile.getAbsolutePath(), waterMarkFile.getAbsolutePath(), "WaterMarkValueTag");
            waterMarkInfo.setWaterMarkFilePath(waterMarkFile.getAbsolutePath());
            mWaterMarkPathMap.put(item, waterMarkInfo);
            return Observable.just(item);
        }
    }


    /**
     * Runs on a new thread and reads the selection through getPhotoPathMap, so in watermark modes
     * only items with an existing watermark file are compressed. Each file is scaled to at most
     * 720 by 960 and written as JPEG at quality 80 in the external cache directory. The first
     * failure stops the loop and reports an error, keeping partial results; retry reruns
     * everything after clearing the map.
     */
    public void getCompressedPhotoPathList(OnPhotoCompressListener compressListener) {
        mCompressPathMap.clear();
        Observable.create((ObservableEmitter<Item> emitter) -> {
            try {
                for (Map.Entry<Item, String> entry : getPhotoPathMap().entrySet()) {
                    Item item = entry.getKey();
                    String sourcePath = entry.getValue();
                    // This file serves only to derive a name; CompressHelper writes its own output
                    // under that name in the same cache directory.
                    File compressFile = com.pelviren.base.utils.FileUtils.getNewFile(mContext.getExternalCacheDir(),
                            FileUtils.getFileNameNoExtension(sourcePath) + "_compress",
                            FileUtils.getFileExtension(sourcePath));
                    File targetFile = new CompressHelper.Builder(mContext)
                            .setMaxWidth(720)
                            .setMaxHeight(960)
                            .setQuality(80)
                            .setFileName(FileUtils.getFileNameNoExtension(compressFile))
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setDestinationDirectoryPath(mContext.getExternalCacheDir().getAbsolutePath())
                            .build()
                            .compressToFile(new File(sourcePath));
                    if (targetFile != null && targetFile.exists()) {
                        Timber.e("压缩文件生成成功 %s", targetFile.getAbsolutePath());
                        // Keeps the source metadata on the compressed copy; no tag is passed here.
                        ExifInterfaceUtils.copyExif(sourcePath, targetFile.getAbsolutePath(), null);
                        mCompressPathMap.put(item, targetFile.getAbsolutePath());
                        emitter.onNext(item);
                    } else {
                        // Thrown inside the try, so the catch below reports it through
                        // emitter.onError.
                        throw new IllegalMetaDataException(item, "压缩文件保存失败");
                    }
                }
                emitter.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Item>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so onDestroy can stop delivery; onStart fires before the first
                        // file is compressed.
                        mCompositeDisposable.add(d);
                        if (compressListener != null) {
                            compressListener.onStart();
                        }
                    }

                    @Override
                    public void onNext(Item item) {
                        // totalSize counts the whole selection while this pass may skip items
                        // without a watermark file, so successSize can end below totalSize even
                        // when the pass succeeds.
                        int successSize = mCompressPathMap.size();
                        int totalSize = mSelectedItemList.size();
                        if (compressListener != null) {
                            compressListener.onProgress(item,
                                    mWaterMarkPathMap.get(item),
                                    mCompressPathMap.get(item),
                                    successSize,
                                    totalSize);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (compressListener != null) {
                            // The retry callback repeats the whole compression with the same
                            // listener.
                            compressListener.onError(e, () -> getCompressedPhotoPathList(compressListener));
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (compressListener != null) {
                            // The paths follow the map's insertion order, which is the selection
                            // order among the compressed items.
                            List<String> compressedPhotoPathList = new ArrayList<>();
                            for (Map.Entry<Item, String> entry : mCompressPathMap.entrySet()) {
                                compressedPhotoPathList.add(entry.getValue());
                            }

                            compressListener.onSuccess(
                                    mSelectedItemList,
                                    mWaterMarkPathMap,
                                    mCompressPathMap,
                                    compressedPhotoPathList);
                        }
                    }
                });
    }


    /**
     * Same selection rules as getPhotoPathList, but keyed by Item. LinkedHashMap keeps the
     * selection order.
     */
    private Map<Item, String> getPhotoPathMap() {
        // Called from the compression thread, so it reads mSelectedItemList and mWaterMarkPathMap
        // there; an exception ends the loop and returns the entries gathered so far.
        Map<Item, String> pathMap = new LinkedHashMap<>();
        try {
            for (Item item : mSelectedItemList) {
                if (WaterMarkType.NONE == mWaterMarkConfig.getWaterMarkType()) {
                    pathMap.put(item, item.getContentPath(mContext));
                } else if (WaterMarkType.FROM_PHOTO_META_DATA == mWaterMarkConfig.getWaterMarkType()) {
                    String photoPath = getItemWaterMarkPath(item);
                    if (photoPath != null) {
                        pathMap.put(item, photoPath);
                    }
                } else if (WaterMarkType.FROM_REAL_TIME_STATUS == mWaterMarkConfig.getWaterMarkType()) {
                    String photoPath = getItemWaterMarkPath(item);
                    if (photoPath != null) {
                        pathMap.put(item, photoPath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pathMap;
    }

}
