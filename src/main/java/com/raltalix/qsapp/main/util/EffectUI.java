/*
 * Builds and drives the camera screen's filter and effect pickers, which are three horizontal
 * RecyclerViews: one for filters, one for effect categories and one for the effects in the
 * selected category. Effect metadata is fetched from the server, diffed into the local DbManager2
 * store, then read back and grouped by category to fill the adapters. Tapping an effect whose file
 * is missing starts a download whose DownloadItemViewHolder unzips the result, records the path
 * and re-applies the tap once the item is still selected. Sync progress and versions are kept in
 * HuluConfig items (tx_versionold, tx_versionnew, tx_synneed, tx_synbeing), shared between the
 * static pull methods and loadEffect. Filters and effects exclude each other visually: choosing
 * one clears the other's selection.
 */
package com.raltalix.qsapp.main.util;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.raltalix.effect.download.DownloadInfo;
import com.raltalix.effect.download.DownloadManager;
import com.raltalix.effect.download.DownloadState;
import com.raltalix.effect.download.DownloadViewHolder;
import com.raltalix.effect.effectimp.ZZEffectConfig_v2;
import com.raltalix.effect.utils.ZIPExtract;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.FilterAdapter;
import com.raltalix.qsapp.adapter.TXAdapter;
import com.raltalix.qsapp.adapter.TXcgAdapter;
import com.raltalix.qsapp.adapter.holder.FilterHolder;
import com.raltalix.qsapp.adapter.holder.TXHolder;
import com.raltalix.qsapp.adapter.holder.TXcgHolder;
import com.raltalix.qsapp.camera.filter.QSFilterManager;
import com.raltalix.qsapp.camera.widget.CameraSurfaceView;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.EffectRes;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.effect.Categorie;
import com.raltalix.qsapp.model.effect.Categories;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.StringUtils;
import com.raltalix.qsapp.utils.SystemUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Receives the click callbacks of all three adapters; the category and effect adapters are only
 * created in loadEffect and the filter adapter in loadFilter, so click handlers assume the
 * matching load ran first.
 */
public class EffectUI implements FilterAdapter.onFilterClickListener, TXAdapter.onTxClickListener, TXcgAdapter.onCgClickListener {
    /**
     * Keys of dataEffectsMap in insertion order, so an index here is the same as a position in
     * cgAdapter.
     */
    private List<Categorie> cgList;
    /**
     * Each entry is a one-key map from a filter label to its icon drawable; list order is the
     * display order and the position used by onFilterClick.
     */
    private List<Map<String, Integer>> filterList;
    /**
     * Effects grouped by category, rebuilt from the database by loadEffect.
     */
    private Map<Categorie, List<EffectRes>> dataEffectsMap;

    private CameraSurfaceView cameraSurfaceView;
    private FilterAdapter filterAdapter;
    private RecyclerView txRv;
    private TXAdapter txAdapter;
    private TXcgAdapter cgAdapter;
    private RecyclerView txcgRv;
    private RecyclerView filterRv;
    private Handler handler;
    private Context context;
    /**
     * When 1, scrolling to either edge of the filter or effect list posts a message to the
     * handler; other values disable it.
     */
    private int from;
    /**
     * Gate that lets only one already-downloaded effect be applied until loadEffect or
     * setClickable turns it back on.
     */
    private boolean isClickable = true;

    /**
     * Download callback for one effect item, remembering the category and effect positions that
     * were selected when the download started.
     */
    public static class DownloadItemViewHolder extends DownloadViewHolder {
        /**
         * Held softly so a running download does not keep the EffectUI strongly reachable; every
         * UI step checks for null first.
         */
        SoftReference<EffectUI> uiRef;
        EffectRes effectRes;
        int cgPosition;
        int txPosition;

        public DownloadItemViewHolder(int cgPosition, int txPosition, EffectRes effectRes, DownloadInfo downloadInfo, EffectUI effectUI) {
            super(downloadInfo);
            this.cgPosition = cgPosition;
            this.txPosition = txPosition;
            this.effectRes = effectRes;
            this.uiRef = new SoftReference<>(effectUI);
        }


        /**
         * Called from each download callback; only the FINISHED state does work, every other state
         * falls through to the empty default.
         */
        public void refresh() {
            DownloadState state = downloadInfo.getState();
            switch (state) {
                case FINISHED:
                    // Unzipping and the database write run on the pool thread so the UI thread is
                    // not blocked.
                    HuLuApplication.poolExecute(new Runnable() {
                        @Override
                        public void run() {
                            // On success efppath replaces the resource's path both in memory and
                            // in the database keyed by URL; a null result leaves the old path, so
                            // a later tap will start a new download.
                            String efppath = ZZEffectConfig_v2.effectConfigUnZip(LibApp.getAppContext(), getDownloadInfo().getUrl());
                            if (efppath != null) {
                                effectRes.setEpath(efppath);
                                DbManager2.getInstance().updateEffectRes(getDownloadInfo().getUrl(), efppath);
                            }

                            // Dropping the callback entry lets onTxClick start this URL again,
                            // since it skips downloads whose DownloadInfo is still a key in that
                            // map.
                            DownloadManager.getInstance().getCallbackMap().remove(downloadInfo);
                            //切换了cg，但是还是会下载成功，只是不能更新ui
                            HuLuApplication.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EffectUI effectUI = uiRef.get();
                                    if (effectUI != null) {
                                        TXHolder relHolder = (TXHolder) effectUI.txRv.findViewHolderForAdapterPosition(txPosition);
                                        // The item is touched only if its row is laid out and the
                                        // user is still in the category where the download began;
                                        // otherwise the position could point at a different
                                        // effect.
                                        if (relHolder != null && cgPosition == effectUI.cgAdapter.currSelPosition) {
                                            // If this item is still the selected one, calling
                                            // onTxClick again now finds the file and applies the
                                            // effect, subject to the isClickable gate.
                                            if (txPosition == effectUI.txAdapter.currSelPosition) {
                                                effectUI.onTxClick(txPosition, relHolder);
                                            }

                                            // Hidden for any finished item in the current
                                            // category, selected or not.
                                            relHolder.txProgressbar.setVisibility(View.GONE);
                                        }
                                    }

                                }
                            });
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onWaiting() {
            refresh();
        }

        @Override
        public void onStarted() {
            EffectUI effectUI = uiRef.get();
            if (effectUI != null) {
                TXHolder relHolder = (TXHolder) effectUI.txRv.findViewHolderForAdapterPosition(txPosition);
                // Resets the bar only when the row is visible and in the same category.
                if (relHolder != null && cgPosition == effectUI.cgAdapter.currSelPosition) {
                    relHolder.txProgressbar.setProgress(0);
                }
            }
            refresh();
        }

        @Override
        public void onLoading(long total, long current) {
            EffectUI effectUI = uiRef.get();
            if (effectUI != null) {
                // Returning here also skips refresh, so progress from another category's download
                // is ignored without touching the UI.
                if (cgPosition != effectUI.cgAdapter.currSelPosition) {
                    return;
                }

                TXHolder relHolder = (TXHolder) effectUI.txRv.findViewHolderForAdapterPosition(txPosition);
                if (relHolder != null) {
                    // The first progress event swaps the download icon for the progress bar; later
                    // events only update the value.
                    if (relHolder.txProgressbar.getVisibility() == View.GONE) {
                        relHolder.ivDownTx.setVisibility(View.INVISIBLE);
                        relHolder.txProgressbar.setVisibility(View.VISIBLE);
                    }
                    // Uses the progress held in downloadInfo rather than the total and current
                    // arguments.
                    relHolder.txProgressbar.setProgress(downloadInfo.getProgress());
                }

            }
            refresh();
        }

        @Override
        public void onSuccess(File file) {
            refresh();
            L.i("DownloadItemViewHolder", "down finish..." + downloadInfo.getUrl());
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // On failure the bar is hidden and, after refresh, the callback entry removed so the
            // user can tap again to retry.
            EffectUI effectUI = uiRef.get();
            if (effectUI != null) {
                TXHolder relHolder = (TXHolder) effectUI.txRv.findViewHolderForAdapterPosition(txPosition);
                if (relHolder != null && cgPosition == effectUI.cgAdapter.currSelPosition) {
                    relHolder.txProgressbar.setVisibility(View.GONE);
                }
            }
            refresh();
            DownloadManager.getInstance().getCallbackMap().remove(downloadInfo);
            L.i("DownloadItemViewHolder", "down fail..." + downloadInfo.getUrl());
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            refresh();
        }

    }


    /**
     * filterRlLayout must contain views with ids tx_rv and tx_cg_rv, or the findViewById results
     * are null and the setLayoutManager calls throw.
     */
    public EffectUI(Context context, Handler handler, CameraSurfaceView cameraSurfaceView, RecyclerView filterRv, LinearLayout filterRlLayout, int from) {
        this.context = context;
        this.cameraSurfaceView = cameraSurfaceView;
        this.handler = handler;
        this.filterRv = filterRv;
        this.from = from;
        txRv = (RecyclerView) filterRlLayout.findViewById(R.id.tx_rv);
        txcgRv = (RecyclerView) filterRlLayout.findViewById(R.id.tx_cg_rv);
        // All three lists scroll horizontally.
        txcgRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        txRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        this.filterRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Edge checks run on each scroll state change of the filter list; onScrolled only calls
        // through to super.
        this.filterRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                notifyScrollEdge(recyclerView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The effect list gets the same edge check; the category list has none.
        txRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                notifyScrollEdge(recyclerView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


    }

    /**
     * Groups effects by a Categorie built from each resource's category fields, skipping resources
     * by source name.
     */
    private Map<Categorie, List<EffectRes>> groupByCategory(@NonNull List<EffectRes> effectResList) {
        Map<Categorie, List<EffectRes>> dataEffectsMap = new LinkedHashMap<>();
        String brand = SystemUtils.getBrand();
        String model = SystemUtils.getNonNullModel();
        // Devices whose model contains SM-G900, or HONOR brand devices whose model contains ATH-,
        // get a longer list of skipped effects.
        boolean needMinusHurt = model.contains("SM-G900") || ("HONOR".equalsIgnoreCase(brand) && model.contains("ATH-"));
        for (EffectRes effectRes : effectResList) {
            String resSrcName = effectRes.getResSourcename();
            // Because && binds tighter than ||, tuzi and chaiquan are skipped on every device,
            // while the long parenthesised list is skipped only when needMinusHurt is true.
            if (
                    "tuzi".equals(resSrcName)
                            || "chaiquan".equals(resSrcName)
                            || needMinusHurt
                            && ("bianzi".equals(resSrcName)
                            || "xiaosongshu".equals(resSrcName)
                            || "shatanyanjing".equals(resSrcName)
                            || "huazhuangshaonv".equals(resSrcName)
                            || "milu".equals(resSrcName)
                            || "redhat".equals(resSrcName)
                            || "huangmaozi".equals(resSrcName)
                            || "luer".equals(resSrcName)
                            || "kaiqiang".equals(resSrcName)
                            || "yueme".equals(resSrcName)
                            || "lashou".equals(resSrcName)
                            || "shengqi".equals(resSrcName)
                            || "yanhuaxiao".equals(resSrcName)
                            || "wenhao".equals(resSrcName)
                            || "determination".equals(resSrcName)
                            || "mengquan".equals(resSrcName)
                            || "bianzi".equals(resSrcName)
                            || "dizhu".equals(resSrcName)
                            || "glass".equals(resSrcName)
                            || "xman".equals(resSrcName)
                            || "nuhuozhongshao".equals(resSrcName)
                            || "xingyun".equals(resSrcName)
                            || "guangban".equals(resSrcName)
                            || "zaoan".equals(resSrcName)
                            || "caishen".equals(resSrcName)
                            || "maliao".equals(resSrcName)
                            || "xinnianbianpao".equals(resSrcName)
                            || "jihongbao".equals(resSrcName)
                            || "xinnian_tuanyuanfan".equals(resSrcName)
                            || "duilian".equals(resSrcName)
                            || "xinnian_xiaobianzi".equals(resSrcName)
                            || "yanhua".equals(resSrcName)
                            || "meihuaxiaxue".equals(resSrcName)
                            || "2017".equals(resSrcName)
                            || "shanjinfen".equals(resSrcName)
                            || "shuangren_hunsha".equals(resSrcName)
                            || "shuangren_wen".equals(resSrcName)
                            || "shuangren_paozhang".equals(resSrcName)
                            || "kaiqiang".equals(resSrcName)
                            || "piaoxin".equals(resSrcName)
                            || "lashou".equals(resSrcName)
                            || "milu".equals(resSrcName)
                            || "huazhuangshaonv".equals(resSrcName)
                            || "sanjiao".equals(resSrcName)
                            || "wujiaoxing".equals(resSrcName)
                            || "zaoan".equals(resSrcName)
                            || "night".equals(resSrcName)
                            || "xiaoshidai".equals(resSrcName)
                            || "xingyun".equals(resSrcName)
                            || "soushua".equals(resSrcName)
                            || "xingguang".equals(resSrcName))



                    ) {
                continue;

            }
            // A new Categorie is built per resource, so whether two resources share one list
            // depends on how Categorie defines equality and hashing.
            Categorie categorie = new Categorie();
            categorie.setCategoryId(effectRes.getCategoryId());
            categorie.setCategoryName(effectRes.getCategoryName());
            categorie.setCategoryIcon(effectRes.getCategoryIcon());
            categorie.setOrderby(effectRes.getCategoryOrderby());
            // LinkedHashMap keeps categories in the order their first resource appears, which
            // becomes the tab order and makes index 0 the first category shown.
            if (dataEffectsMap.get(categorie) == null) {
                List<EffectRes> effects = new ArrayList<>();
                effects.add(effectRes);
                dataEffectsMap.put(categorie, effects);
            } else {
                dataEffectsMap.get(categorie).add(effectRes);
            }
        }
        return dataEffectsMap;
    }

    /**
     * Asks the server, through the fastLogin call, for the current effect index version and stores
     * it so loadEffect can tell whether the local index is stale.
     */
    private void fetchEffectVersion() {
        ServiceManager.userService.fastLogin()
                .enqueue(new AbstractSafeCallback<Data<User, Object>>() {
                    @Override
                    public void onSafeResponse(Call<Data<User, Object>> call, Response<Data<User, Object>> response) {
                        User user = response.body().data;
                        try {
                            // Any exception, such as a null body or user or a non-numeric
                            // effect_v, is swallowed and nothing is stored.
                            int serverVersion = Integer.parseInt(user.effect_v);
                            int oldSVersion = HuluConfig.getTXOldVersion(-1);
                            // The old version is set only the first time (still -1), so first run
                            // stores 5 as both old and new; a later server value 6 stores only
                            // new=6, and the next loadEffect sees 5 != 6 and pulls the index.
                            if (oldSVersion == -1) {
                                HuluConfig.setTXItem("tx_versionold", serverVersion);
                            }
                            HuluConfig.setTXItem("tx_versionnew", serverVersion);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onSafeFailure(Call<Data<User, Object>> call, Throwable t) {

                    }
                });

    }

    /**
     * When from is 1, posts message 1102 with obj false on reaching the end (cannot scroll right)
     * or the start (cannot scroll left).
     */
    private void notifyScrollEdge(RecyclerView recyclerView) {
        if (from == 1 && !recyclerView.canScrollHorizontally(1)) {

            handler.sendMessage(handler.obtainMessage(1102, false));

        }
        // A list short enough not to scroll meets both checks and sends the message twice.
        if (from == 1 && !recyclerView.canScrollHorizontally(-1)) {

            handler.sendMessage(handler.obtainMessage(1102, false));

        }
    }


    //滤镜点击
    private void applyFilter(String filter) {
        // Maps each label from initFilter to a filter type; a label not listed here changes
        // nothing, so labels in both methods must match exactly.
        switch (filter) {
            case "神还原":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Meiyan);
                break;
            case "小妖精":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Shuibingyue);
                break;
            case "洗白白":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Abao);
                break;
            case "小确幸":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Zhigyx);
                break;
            case "空白格":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Kbge);
                break;
            case "小王子":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Grass);
                break;
            case "小暧昧":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Recoco);
                break;
            case "黑凤梨":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Moss);
                break;
            case "嘿嘿嘿":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Blackwhite);
                break;
            case "小树林":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Nashville);
                break;
            case "伊甸园":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Fenhong);
                break;
        }
    }


    /**
     * 特效点击
     */
    private void applyEffect(String categoryName, EffectRes effectRes) {

        // Cleared before use, so the last argument passed to changeFilter below is false.
        effectRes.setEloadface(false);

        // A missing path becomes "" so the File constructor gets no null; empty, missing or
        // zero-length files end the call with the camera unchanged.
        String epath = effectRes.getEpath() == null ? "" : effectRes.getEpath();
        File file = new File(epath);
        if (StringUtils.isEmpty(epath) || !file.exists() || file.length() < 1) {
            return;
        }

        // Only this one category name is handled; any other name does nothing.
        switch (categoryName) {
            case "特效":
                // The tip flag is true only when the resource has a non-empty tip, and the tip
                // text falls back to "".
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.TX, effectRes.getEpath(), StringUtils.isEmpty(effectRes.getTip()) ? false : true, StringUtils.isEmpty(effectRes.getTip()) ? "" : effectRes.getTip(), effectRes.isEloadface());
                break;
        }
    }

    /**
     * Fills the fixed list of eleven filters and, if asked, starts an index pull that ignores the
     * in-progress guard.
     */
    public void initFilter(boolean needPullEff) {
        filterList = new ArrayList<>();
        Map<String, Integer> map1 = new HashMap<>();
        map1.put("神还原", R.drawable.filter_icon_origin);
        Map<String, Integer> map2 = new HashMap<>();
        map2.put("小妖精", R.drawable.filter_icon_shuiby);
        Map<String, Integer> map3 = new HashMap<>();
        map3.put("洗白白", R.drawable.filter_icon_abaose);
        Map<String, Integer> map4 = new HashMap<>();
        map4.put("小确幸", R.drawable.filter_icon_zhigyx);
        Map<String, Integer> map5 = new HashMap<>();
        map5.put("空白格", R.drawable.filter_icon_kbge);
        Map<String, Integer> map6 = new HashMap<>();
        map6.put("小王子", R.drawable.filter_icon_grass);
        Map<String, Integer> map7 = new HashMap<>();
        map7.put("小暧昧", R.drawable.filter_icon_recoco);
        Map<String, Integer> map8 = new HashMap<>();
        map8.put("黑凤梨", R.drawable.filter_icon_moss);
        Map<String, Integer> map9 = new HashMap<>();
        map9.put("嘿嘿嘿", R.drawable.filter_icon_black);
        Map<String, Integer> map10 = new HashMap<>();
        map10.put("小树林", R.drawable.filter_icon_nashville);
        Map<String, Integer> map11 = new HashMap<>();
        map11.put("伊甸园", R.drawable.filter_icon_fenhong);
        filterList.add(map1);
        filterList.add(map2);
        filterList.add(map3);
        filterList.add(map4);
        filterList.add(map5);
        filterList.add(map6);
        filterList.add(map7);
        filterList.add(map8);
        filterList.add(map9);
        filterList.add(map10);
        filterList.add(map11);
        // pullTXList runs asynchronously; the filter list is ready on return whatever its result.
        if (needPullEff)
            pullTXList(true);//异步拉取效果索引

    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    /**
     * 加载特效,需注意这是一个耗时操作
     */
    public boolean loadEffect() {
        // Returns false only when the database has no effects to show; in that case a background
        // pull is started and the caller can try again later.
        boolean ret = true;

        // Loading reopens the gate closed by applying an effect.
        isClickable = true;


        int oldSVersion = HuluConfig.getTXOldVersion(-1);
        int newSVersion = HuluConfig.getTXNewVersion(-1);

        boolean needPullTXIndex = false;
        // Differing versions mean the server index changed since the last successful pull, so it
        // is fetched again; equal versions only trigger a version check for next time.
        if (oldSVersion != newSVersion) {
            needPullTXIndex = true;
        } else {
            fetchEffectVersion();
        }


        if (needPullTXIndex) {
            pullTXList(true);//异步
        }
        // tx_synneed is set to 1 when saveCategories changed the database and back to 0 once the
        // adapters are rebuilt or a pull fails.
        boolean needPullTX = HuluConfig.getTXSynNeed(0) == 0;
        // Skips rebuilding when nothing changed and the category list already shows rows.
        if (needPullTX && txcgRv.getChildCount() > 0) {
            ret = true;
        } else {

            //同步取本地特效索引
            List<EffectRes> effectResList = DbManager2.getInstance().getAllEffectRess(false);
            dataEffectsMap = groupByCategory(effectResList);

            if (dataEffectsMap.size() < 1) {
                // Passing false means this pull is skipped if another is already marked in
                // progress.
                pullTXList(false);
                ret = false;
            } else {

                // The database state is now shown, so no resync is pending.
                HuluConfig.setTXItem("tx_synneed", 0);
                cgList = new ArrayList<>();
                cgList.addAll(dataEffectsMap.keySet());
                cgAdapter = new TXcgAdapter(context);
                txcgRv.setAdapter(cgAdapter);
                cgAdapter.setData(cgList);
                cgAdapter.setOnCgClickListener(this);
                txAdapter = new TXAdapter(context);
                txRv.setAdapter(txAdapter);
                // Shows the effects of the first category; cgList is non-empty here because the
                // map size is at least 1.
                txAdapter.setData(dataEffectsMap.get(cgList.get(0)));
                txAdapter.setOnTxClickListener(this);
            }
        }
        return ret;
    }

    public void loadFilter() {

        // Binds the filter adapter only while the list shows no rows, so repeated calls keep the
        // current selection.
        boolean needPullFilter = filterRv.getChildCount() <= 0;
        if (needPullFilter) {
            filterAdapter = new FilterAdapter(context);
            filterRv.setAdapter(filterAdapter);
            filterAdapter.setData(filterList);
            filterAdapter.setOnFilterClickListener(this);
        }
    }


    @Override
    public void onCgClick(int position, TXcgHolder holder) {
        // Switching category clears the effect selection and swaps in that category's effects;
        // tapping the selected category does nothing.
        if (position != cgAdapter.currSelPosition) {
            cgAdapter.setCurr(position, holder);
            txAdapter.setCurr(-1, null);
            txAdapter.setData(dataEffectsMap.get(cgList.get(position)));
        }

    }

    @Override
    public void onFilterClick(int position, FilterHolder holder) {
        // Selecting a filter clears the effect selection; the label is the only key of that
        // position's one-entry map.
        if (position != filterAdapter.currSelPosition) {
            filterAdapter.setCurr(position, holder);
            resetTx();
            applyFilter((String) filterList.get(position).keySet().toArray()[0]);
        }
    }

    /**
     * Either starts downloading the tapped effect or, if its file is already present, applies it;
     * synchronized on this so concurrent calls run one at a time.
     */
    @Override
    public void onTxClick(int position, final TXHolder holder) {
        synchronized (this) {
            holder.ivDownTx.setVisibility(View.INVISIBLE);
            // The list is chosen by the category adapter's current selection, so position must
            // belong to that category.
            final int cgPosition = cgAdapter.currSelPosition;
            List<EffectRes> effectResList = dataEffectsMap.get(cgList.get(cgPosition));
            if (effectResList == null || effectResList.size() < 1)
                return;

            EffectRes effectRes = null;
            // An out-of-range position leaves effectRes null, and the tap is ignored.
            try {
                effectRes = effectResList.get(position);
            } catch (Exception e) {
            }
            if (effectRes != null) {
                File file = null;
                if (!StringUtils.isEmpty(effectRes.getEpath())) {
                    file = new File(effectRes.getEpath());
                }
                // A file counts as downloaded only if it exists and is at least one byte long, the
                // same test applyEffect uses.
                boolean haveDown = file != null && file.exists() && file.length() >= 1;
                if (!haveDown) {
                    holder.ivDownTx.setVisibility(View.INVISIBLE);
                    // The item is marked selected while downloading so the finished download can
                    // recognise it and apply it.
                    txAdapter.setCurr(position, holder);
                    DownloadManager downloadManager = DownloadManager.getInstance();
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.setUrl(effectRes.getResUrl());
                    downloadInfo.setAutoRename(false);
                    downloadInfo.setAutoResume(true);
                    // The save path is derived from the resource URL alone.
                    downloadInfo.setFileSavePath(ZIPExtract.obtSaveString(effectRes.getResUrl()));
                    //如果当前没下，则添加
                    if (!downloadManager.getCallbackMap().containsKey(downloadInfo)) {
                        final DownloadItemViewHolder itemViewHolder = new DownloadItemViewHolder(cgPosition, position, effectRes, downloadInfo, this);
                        downloadManager.startDownload(downloadInfo, itemViewHolder);
                    }

                } else {
                    // After one effect is applied further applies are ignored until isClickable is
                    // set again.
                    if (isClickable) {
                        isClickable = false;
                        txAdapter.setCurr(position, holder);
                        holder.txProgressbar.setVisibility(View.GONE);
                        // Applying an effect clears any filter selection, mirroring onFilterClick.
                        resetFilter();
                        applyEffect("特效", effectRes);
                        L.i("onTxClick", effectRes.getEpath());
                    }
                }
            }
        }
    }


    /**
     * 主动拉取特效列表索引
     */
    public static synchronized void pullTXList(boolean showDialog) {

        // A forced pull (showDialog true) runs even while another pull is marked in progress;
        // otherwise tx_synbeing of 1 stops a duplicate request.
        if (!showDialog && HuluConfig.getTXSynBeing(0) == 1) {//防止重复请求
            return;
        }
        HuluConfig.setTXItem("tx_synbeing", 1);
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("model", SystemUtils.getBrand() + " " + SystemUtils.getNonNullModel());
        params.put("os_ver", SystemUtils.getSdkReleaseVersion());
        params.put("app_ver", SystemUtils.getVersionName(LibApp.getAppContext()));

        // Sends brand and model, OS release and app version as separate arguments to the effect
        // index request.
        Call<Data<Categories, Object>> call = ServiceManager.userService.effectIndex("android", SystemUtils.getBrand() + " " + SystemUtils.getNonNullModel(),
                SystemUtils.getSdkReleaseVersion(), SystemUtils.getAppVersion(LibApp.getAppContext()));

        call.enqueue(new AbstractSafeCallback<Data<Categories, Object>>() {
            @Override
            public void onSafeResponse(Call<Data<Categories, Object>> call, Response<Data<Categories, Object>> response) {
                boolean failed = true;
                // Success requires both isOk and errno 0; only then is the index saved and the new
                // version copied to old, which makes loadEffect stop pulling.
                if (response.body().isOk()) {
                    Categories categories = response.body().data;
                    if (response.body().errno == 0) {
                        saveCategories(categories);
                        failed = false;
                        HuluConfig.setTXItem("tx_synbeing", 0);
                        HuluConfig.setTXItem("tx_syntimenewly", System.currentTimeMillis());
                        HuluConfig.setTXItem("tx_versionold", HuluConfig.getTXNewVersion(-1));
                    }

                }

                // Any other response clears the in-progress flag and tx_synneed, so loadEffect
                // will not rebuild from an unchanged database.
                if (failed) {
                    HuluConfig.setTXItem("tx_synbeing", 0);
                    HuluConfig.setTXItem("tx_synneed", 0);
                }
            }

            @Override
            public void onSafeFailure(Call<Data<Categories, Object>> call, Throwable t) {
                HuluConfig.setTXItem("tx_synbeing", 0);
                HuluConfig.setTXItem("tx_synneed", 0);
            }
        });
    }


    /**
     * Flattens the server categories into resources and diffs them against the database, setting
     * tx_synneed to 1 when anything was written or deleted.
     */
    private synchronized static void saveCategories(Categories categories) {
        final String version = categories.getVersion();
        List<Categorie> categoryList = categories.getCategories();
        // An empty or missing category list leaves the database and flags untouched.
        if (categoryList == null || categoryList.size() < 1) {
            return;
        }
        List<EffectRes> serverList = new ArrayList<>();
        for (Categorie categorie : categoryList) {
            String categoryId = categorie.getCategoryId();
            String categoryName = categorie.getCategoryName();
            String categoryIcon = categorie.getCategoryIcon();
            String categoryOrderby = categorie.getOrderby();
            List<EffectRes> effectResList = categorie.getResources();
            if (effectResList == null || effectResList.size() < 1) {
                continue;
            }
            for (EffectRes effectRes : effectResList) {
                // The id joins category id and resource id, so category 3 with resource 17 gives
                // "3_17" and one resource in two categories is stored twice.
                effectRes.setEid(categorie.getCategoryId() + "_" + effectRes.getResId());
                effectRes.setVersion(version);
                effectRes.setCategoryId(categoryId);
                effectRes.setCategoryName(categoryName);
                effectRes.setCategoryIcon(categoryIcon);
                effectRes.setCategoryOrderby(categoryOrderby);
            }
            serverList.addAll(effectResList);
        }
        int localEffectCount = DbManager2.getInstance().getEffectResCount();
        // An empty database takes every server resource.
        if (localEffectCount < 1) {//本地无特效，全插
            DbManager2.getInstance().insertEffectRess(serverList);
            HuluConfig.setTXItem("tx_synneed", 1);
            return;
        }
        List<EffectRes> localList = DbManager2.getInstance().getAllEffectRess(true);
        List<EffectRes> delEffectRes = new ArrayList<>();
        // Uses EffectRes equality: local items the server lacks are deleted, and matches are
        // removed from serverList so only new ones get inserted; local {a, b} against server {b,
        // c} deletes a and inserts c.
        for (EffectRes localEffectRes : localList) {
            if (!serverList.contains(localEffectRes)) {
                delEffectRes.add(localEffectRes);
            } else {
                serverList.remove(localEffectRes);
            }
        }
        DbManager2.getInstance().delEffectRess(delEffectRes);
        DbManager2.getInstance().insertEffectRess(serverList);


        if (delEffectRes.size() > 0 || serverList.size() > 0) {//本地的资源有更新
            HuluConfig.setTXItem("tx_synneed", 1);
        }
    }

    /**
     * Stops every download held by the shared manager, including any started elsewhere.
     */
    public void release() {
        DownloadManager.getInstance().stopAllDownload();
    }

    /**
     * 重置滤镜状态
     */
    public void resetFilter() {
        // Null check because the adapter exists only after loadFilter; -1 means no selection.
        if (filterAdapter != null) {
            filterAdapter.setCurr(-1, null);
        }
    }

    /**
     * Null check because the adapter exists only after loadEffect built it from a non-empty
     * database.
     */
    public void resetTx() {
        if (txAdapter != null) {
            txAdapter.setCurr(-1, null);
        }
    }
}
