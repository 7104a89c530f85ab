/*
 * Shows a PDF file given by the launching module, with a page counter, a toolbar and bottom menu
 * that a tap hides or shows, a slide-in catalogue drawer, a jump-to-page dialog, a swipe-direction
 * switch, and orientation and full-screen toggles. initData reads the options from the launch
 * Intent, looks up the views, wires the listeners and loads the file through a PDFView
 * configurator that is kept for later reloads. The page-change listener keeps curPage current; the
 * switch reloads at that page and finishAction returns it. Back or the toolbar icon returns code
 * "0", and a load error returns code "2"; PdfViewerModule turns either result into a JavaScript
 * callback result.
 */
package com.elrovex.uniplugin_pdfviewer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.util.Constants;
import com.elrovex.uniplugin_pdfviewer.adapter.AdapterCatalogue;
import com.elrovex.uniplugin_pdfviewer.base.BaseActivity;
import com.elrovex.uniplugin_pdfviewer.base.StatusBarUtil;
import com.elrovex.uniplugin_pdfviewer.entity.CatalogueEntity;
import com.elrovex.uniplugin_pdfviewer.widget.CommonDialog;
import com.elrovex.uniplugin_pdfviewer.widget.EmptyRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfViewerActivity extends BaseActivity {
    private PDFView pdfView;
    private ImageView ivBack, ivDrawerClose, ibBackNormal, ibToland;
    private TextView tvTitle, tvPage, tvCatalogue, tvJumpto, tvSwitch, tvFullscreen, tvTry;
    private Toolbar toolbar;
    private LinearLayout spanDrawer, spanBottomMenu;
    private EmptyRecyclerView mRecylerView;
    private View mEmptyView;
    private List<CatalogueEntity> listData;
    private AdapterCatalogue adapterCatalogue;
    /**
     * When true, a panel slides up on the last loaded page and slides away on every other page.
     * Read from the Intent, with false as the default.
     */
    private boolean isHasVipLimited = false;
    private RelativeLayout spanVip;
    /**
     * Page numbers passed unchanged to the configurator's pages(); null when the launch Intent
     * carries none.
     */
    private int[] pagesLimited;
    /**
     * Count shown after the slash in the page counter when it is positive; -1 means the count the
     * view reports is used instead.
     */
    private int totalPage = -1;
    /**
     * Zero-based index of the page onPageChanged last reported; starts at 0 and is sent back by
     * finishAction.
     */
    private int curPage;
    /**
     * The loader's settings, kept so that the switch can load again in the other direction.
     */
    private PDFView.Configurator configurator;

    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.activity_pdf_viewer;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open catalogue drawer by clicking its close button, which also
        // plays the slide-out. Only when the drawer is hidden does it return the result and
        // finish.
        if (spanDrawer.getVisibility() == View.VISIBLE) {
            ivDrawerClose.performClick();
        } else {
            finishAction();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the release of the back key while the drawer is open and closes the drawer; any
        // other key or state goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP) {
            if (spanDrawer.getVisibility() == View.VISIBLE) {
                ivDrawerClose.performClick();
                return true;
            } else {
                return super.onKeyUp(keyCode, event);
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        // Zoom follows the requested orientation: fully zoomed in for landscape, fully out
        // otherwise. The null check skips zooming if the view has not been looked up yet.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            Log.e("========","横屏");
            if (pdfView != null)
                pdfView.zoomTo(pdfView.getMaxZoom());
        } else {
            Log.e("========","竖屏");
            if (pdfView != null)
                pdfView.zoomTo(pdfView.getMinZoom());
        }
        super.onResume();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Defaults for absent extras: vertical swiping, title shown, first page (0), no VIP panel,
        // totalPage -1 and the trial label shown. The path and pagesLimited stay null.
        String mPath = getIntent().getStringExtra(Constant.EXTRA_PATH);
        boolean isHori = getIntent().getBooleanExtra(Constant.EXTRA_IS_HORI, false);
        String title = getIntent().getStringExtra(Constant.EXTRA_TITLE);
        boolean ifShowNavi = getIntent().getBooleanExtra(Constant.EXTRA_IS_SHOW_NAVI_TITLE, true);
        int defaultPage = getIntent().getIntExtra(Constant.EXTRA_DEFAULT_PAGE, 0);
        isHasVipLimited = getIntent().getBooleanExtra(Constant.EXTRA_ISHASVIPLIMITED, false);
        pagesLimited = getIntent().getIntArrayExtra(Constant.EXTRA_PAGESLIMITED);
        totalPage = getIntent().getIntExtra(Constant.EXTRA_TOTALPAGE, -1);
        boolean isTry = getIntent().getBooleanExtra(Constant.EXTRA_IS_TRY, true);

        // This is a static of the PDF library, so the ratio applies to every PDFView in the
        // process; it is set before load() runs below.
        Constants.THUMBNAIL_RATIO = 0.7f;
        tvTitle = findViewById(R.id.toolbar_title);
        ivBack = findViewById(R.id.toolbar_back);
        tvPage = findViewById(R.id.tv_page);
        ibBackNormal = findViewById(R.id.ib_backnormal);
        ibToland = findViewById(R.id.ib_toland);
        // initListener, called further down, sets a new listener on ivBack that replaces this one,
        // so the icon ends up calling finishAction.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvCatalogue = findViewById(R.id.tv_catalogue);
        tvJumpto = findViewById(R.id.tv_jumpto);
        tvSwitch = findViewById(R.id.tv_switch);
        tvFullscreen = findViewById(R.id.tv_fullscreen);
        spanDrawer = findViewById(R.id.span_drawer);
        spanBottomMenu = findViewById(R.id.span_bottom_menu);
        ivDrawerClose = findViewById(R.id.iv_drawer_close);
        pdfView = findViewById(R.id.pdfView);
        toolbar = findViewById(R.id.toolbar);
        mRecylerView = findViewById(R.id.recylerview);
        mEmptyView = findViewById(R.id.empty_view);
        spanVip = findViewById(R.id.span_vip);
        tvTry = findViewById(R.id.tv_try);
        initListener();
        if (isTry) {
            tvTry.setVisibility(View.VISIBLE);
        } else {
            tvTry.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            // 无标题时取文件名，过长则缩写
            String fileName = "";
            // A path without a slash, or an empty path, gets a fixed default title instead of a
            // file name.
            if (!TextUtils.isEmpty(mPath) && mPath.contains("/")) {
                fileName = mPath.substring(mPath.lastIndexOf('/') + 1);
                if (!TextUtils.isEmpty(fileName) && fileName.lastIndexOf(".") > 1 && fileName.length() > 10) {
                    // Long names keep two leading characters plus everything from two characters
                    // before the last dot. For example, "ChapterOneSummary.pdf" (21 characters)
                    // becomes "Ch...ry.pdf". A name whose last dot comes sooner is shown whole.
                    fileName = fileName.substring(0, 2) + "..." + fileName.substring(fileName.lastIndexOf(".") - 2);
                }
            } else {
                fileName = "pdf查看";
            }

            tvTitle.setText(fileName);
        }
        // INVISIBLE hides the title but keeps its space in the toolbar.
        if (ifShowNavi) {
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.INVISIBLE);
        }
        // Returns from landscape to portrait and zooms fully out; in portrait the tap does
        // nothing.
        ibBackNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (pdfView != null)
                        pdfView.zoomTo(pdfView.getMinZoom());
                }
            }
        });
        // Zooms in, then switches to landscape; a tap while already in landscape is ignored.
        ibToland.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    if (pdfView != null)
                        pdfView.zoomTo(pdfView.getMaxZoom());
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        // Flips the swipe direction by inverting isSwipeVertical on the saved configurator, so
        // vertical becomes horizontal and horizontal becomes vertical.
        tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdfView != null) {
                    // Loading again at the saved page keeps the reader on the same page in the
                    // new swipe direction.
                    if (pdfView.isSwipeVertical()) {
                        configurator.swipeHorizontal(true);
                    } else {
                        configurator.swipeHorizontal(false);
                    }
                    configurator.defaultPage(curPage).load();
                }
            }
        });
        (configurator = pdfView.fromFile(new File(mPath)))
                .pages(pagesLimited)
                .enableAnnotationRendering(true)
                .enableAntialiasing(true)
                .swipeHorizontal(isHori)
                .defaultPage(defaultPage)
                .onPageChange(new OnPageChangeListener() {
                    // Called on each page change with a zero-based page and the loaded page count.
                    // It records curPage and writes a one-based counter: on the third page of a
                    // five-page load with totalPage 120 it shows "3/120", and with totalPage -1 it
                    // shows "3/5".
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        curPage = page;
                        if (totalPage > 0) {
                            tvPage.setText((page + 1) + "/" + totalPage);
                        } else {
                            tvPage.setText((page + 1) + "/" + pageCount);
                        }

                        // The visibility checks stop the animation from replaying on every change.
                        // With pageCount 5, page 4 slides the panel in and page 3 slides it out
                        // again.
                        if (isHasVipLimited && page == (pageCount - 1) && spanVip.getVisibility() != View.VISIBLE) {
                            spanVip.startAnimation(getBottomMenuShowAni());
                            spanVip.setVisibility(View.VISIBLE);
                        } else if (isHasVipLimited && page != pageCount - 1 && spanVip.getVisibility() != View.GONE) {
                            spanVip.startAnimation(getBottomMenuHideAni());
                            spanVip.setVisibility(View.GONE);
                        }
                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // A load failure returns code "2" with the exception message and closes
                        // the screen. PdfViewerModule checks only the request code, not this
                        // result code.
                        Intent extras = new Intent();
                        extras.putExtra(Constant.EXTRA_CODE, "2");
                        extras.putExtra(Constant.EXTRA_MSG, t.getMessage());
                        setResult(PdfViewerModule.REQUEST_CODE, extras);
                        finish();
                    }
                })
                .onTap(new OnTapListener() {
                    @Override
                    public boolean onTap(MotionEvent e) {
                        // The bottom menu's visibility is the state: the toolbar, bottom menu and
                        // page counter are hidden or shown together. Returning false leaves the
                        // tap unconsumed.
                        if (spanBottomMenu.getVisibility() == View.VISIBLE) {
                            spanBottomMenu.startAnimation(getBottomMenuHideAni());
                            spanBottomMenu.setVisibility(View.GONE);
                            tvPage.setVisibility(View.GONE);


                            toolbar.startAnimation(getNaviHideAni());
                            toolbar.setVisibility(View.GONE);


                        } else {
                            spanBottomMenu.startAnimation(getBottomMenuShowAni());
                            spanBottomMenu.setVisibility(View.VISIBLE);
                            tvPage.setVisibility(View.VISIBLE);


                            toolbar.startAnimation(getNaviShowAni());
                            toolbar.setVisibility(View.VISIBLE);

                        }
                        return false;
                    }
                })
                .load();
        pdfView.useBestQuality(true);

        // Catalogue entries arrive as Parcelables from the module. A missing list becomes an empty
        // one, so the adapter always gets a list.
        listData = getIntent().getParcelableArrayListExtra(Constant.EXTRA_CATALOGUE);
        if (listData == null) {
            listData = new ArrayList<>();
        }
        adapterCatalogue = new AdapterCatalogue(this, listData);
        adapterCatalogue.setOnItemClickListener(new AdapterCatalogue.OnItemClickListener() {
            @Override
            public void click(int position) {
                // Closes the drawer, then jumps to the entry's page; entries that the module built
                // without a page carry -1.
                ivDrawerClose.performClick();
                pdfView.jumpTo(listData.get(position).getPage());
            }
        });
        mRecylerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        mRecylerView.setAdapter(adapterCatalogue);
        mRecylerView.setmEmptyView(mEmptyView);
        // With no entries the catalogue button is hidden, so the empty drawer cannot be opened.
        if (listData == null || listData.size() <= 0) {
            tvCatalogue.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the toolbar back icon, the drawer's open and close buttons, the jump dialog and the
     * full-screen toggle. initData calls it after looking up every view these listeners use.
     */
    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAction();
            }
        });
        tvCatalogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer slides in from the left, then becomes visible.
                spanDrawer.startAnimation(getDrawerShowAni());
                spanDrawer.setVisibility(View.VISIBLE);
            }
        });
        ivDrawerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spanDrawer.startAnimation(getDrawerHideAni());
                spanDrawer.setVisibility(View.GONE);
            }
        });
        tvJumpto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered text is read as a one-based page number, so "12" jumps to index 11.
                // Empty text only closes the dialog.
                CommonDialog dialog = new CommonDialog(PdfViewerActivity.this);
                dialog.setTitle("提示")
                        .setSingle(true)
                        .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick(String text) {
                                if (!TextUtils.isEmpty(text)) {
                                    pdfView.jumpTo(Integer.parseInt(text) - 1);
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick() {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        tvFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides all bars first in either direction, and a later tap brings them back.
                // Portrait then turns to landscape with the status bar hidden and the zoom set 0.2
                // below its maximum. Landscape returns to portrait, restores the status bar and
                // zooms fully out.
                toolbar.setVisibility(View.GONE);
                spanBottomMenu.setVisibility(View.GONE);
                tvPage.setVisibility(View.GONE);

                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    StatusBarUtil.fullscreen(true, PdfViewerActivity.this);
                    if (pdfView != null)
                        pdfView.zoomTo(pdfView.getMaxZoom() - 0.2f);
                } else {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        StatusBarUtil.fullscreen(false, PdfViewerActivity.this);
                        if (pdfView != null)
                            pdfView.zoomTo(pdfView.getMinZoom());
                    }

                }
            }
        });
    }

    /**
     * Slides in from one own width to the left over 500 ms. The repeat count stays at its default,
     * so the animation plays once even with REVERSE mode set.
     */
    private TranslateAnimation getDrawerShowAni() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(500);
        return animation;
    }

    /**
     * Slides from its place to one own width left over 500 ms; the opposite of getDrawerShowAni.
     */
    private TranslateAnimation getDrawerHideAni() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(500);
        return animation;
    }

    /**
     * Slides down from one own height above its place over 500 ms; plays once like the drawer
     * animation.
     */
    private TranslateAnimation getNaviShowAni() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(500);
        return animation;
    }

    /**
     * Slides up by one own height over 500 ms, out through the top edge.
     */
    private TranslateAnimation getNaviHideAni() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(500);
        return animation;
    }

    /**
     * Slides up from one own height below its place over 500 ms. The bottom menu and the VIP panel
     * both use it.
     */
    private TranslateAnimation getBottomMenuShowAni() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(500);
        return animation;
    }

    /**
     * Slides down by one own height over 500 ms; used for the bottom menu and the VIP panel.
     */
    private TranslateAnimation getBottomMenuHideAni() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(500);
        return animation;
    }


    /**
     * Success result: code "0", a message and the zero-based curPage, which
     * PdfViewerModule.onActivityResult reads into code, msg and curPage.
     */
    private void finishAction() {
        Intent extras = new Intent();
        extras.putExtra(Constant.EXTRA_CODE, "0");
        extras.putExtra(Constant.EXTRA_MSG, "success");
        extras.putExtra(Constant.EXTRA_PAGE, curPage);
        setResult(PdfViewerModule.REQUEST_CODE, extras);
        finish();
    }
}
