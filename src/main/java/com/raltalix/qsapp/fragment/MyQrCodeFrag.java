/*
 * Shows the signed-in user's avatar, nickname and a QR code that encodes the user's mypage value
 * with a logo in its centre, and lets the user save that card as an image. onCreate builds the QR
 * bitmap once, and onInflated puts it and the user fields into views that Butter Knife binds. The
 * more button opens DialogForQrCodeFrag with this fragment as its save listener. save() snapshots
 * the card layout and, when writing fails, asks for storage permission; the two annotated handlers
 * then retry or report failure. The sync-code button asks the host QrcodeActivity to switch page.
 */
package com.raltalix.qsapp.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.permissionhelp.PermissionFail;
import com.raltalix.qsapp.permissionhelp.PermissionSuccess;
import com.raltalix.qsapp.settings.view.CircleImageView;
import com.raltalix.qsapp.ucenter.QrcodeActivity;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class MyQrCodeFrag extends BaseFragment implements DialogForQrCodeFrag.onSaveClickListener{

  private static final String TAG = MyQrCodeFrag.class.getSimpleName();


  @BindView(R.id.rb_sync_code)
  RadioButton rb_sync_code;
  @BindView(R.id.rb_my_code)
  RadioButton rb_my_code;

  @BindView(R.id.avatar)
  CircleImageView avatar;
  @BindView(R.id.tv_nickname)
  TextView tv_nickname;
  @BindView(R.id.iv_qrcode)
  ImageView iv_qrcode;

  @BindView(R.id.layout_my_qrcode)
  View layoutQr;

  User user;
  private Bitmap qrCode;
  /**
   * Half the side, in pixels, of the centre square the logo fills; every createQRCodeWithLogo call
   * overwrites it with a tenth of the requested width, so 300 is only its value before the first
   * call.
   */
  private static int IMAGE_HALFWIDTH = 300;

  /**
   * Snapshot of layoutQr that is reused across saves; see captureLayoutBitmap.
   */
  private Bitmap mSaveBmp;

  /**
   * 生成带logo的二维码图片
   *
   * @param content 二维码内容
   * @param widthPix 二维码的宽度
   * @param logoBm logo位图
   * @return 生成的带logo的二维码图片.
   */
  public static Bitmap createQRCodeWithLogo(String content, int widthPix, Bitmap logoBm) {
    try {
      // For the default width of 1000 this gives 100, so the logo fills a 200 by 200 square in the
      // middle.
      IMAGE_HALFWIDTH = widthPix / 10;
      Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
      hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 字符编码
      // High error correction lets scanners rebuild the modules that the logo covers.
      hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);// 容错级别
      BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix,
        widthPix, hst);
      int width = matrix.getWidth();
      int height = matrix.getHeight();
      int halfW = width / 2;
      int halfH = height / 2;
      Matrix m = new Matrix();
      // Scale factors that stretch the logo to 2 * IMAGE_HALFWIDTH on each side; a 120 pixel wide
      // logo at width 1000 gets sx = 200 / 120, about 1.67.
      float sx = (float) (2 * IMAGE_HALFWIDTH) / logoBm.getWidth();
      float sy = (float) (2 * IMAGE_HALFWIDTH) / logoBm.getHeight();
      m.setScale(sx, sy);// 设置缩放信息
      //将logo图片按martix设置的信息缩放
      logoBm = Bitmap.createBitmap(logoBm, 0, 0, logoBm.getWidth(), logoBm.getHeight(), m, false);
      int[] pixels = new int[widthPix * widthPix];
      for (int y = 0; y < widthPix; y++) {
        for (int x = 0; x < widthPix; x++) {
          // The strict comparisons make the window open: with halfW 500 and a half width of 100, x
          // runs from 401 to 599 and maps to logo column x - 400, that is 1 to 199.
          if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
            && y > halfH - IMAGE_HALFWIDTH && y < halfH + IMAGE_HALFWIDTH) {
            //该位置用于存放图片信息
            //记录图片每个像素信息
            pixels[y * width + x] = logoBm.getPixel(x - halfW + IMAGE_HALFWIDTH,
              y - halfH + IMAGE_HALFWIDTH);
          } else {
            // Outside the logo, set modules become opaque black and unset ones opaque white,
            // written as ARGB.
            if (matrix.get(x, y)) {
              pixels[y * widthPix + x] = 0xff000000;
            } else {
              pixels[y * widthPix + x] = 0xffffffff;
            }
          }
        }
      }

      Bitmap bitmap = Bitmap.createBitmap(widthPix, widthPix, Bitmap.Config.ARGB_8888);
      bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, widthPix);
      return bitmap;
    } catch (WriterException e) {
      e.printStackTrace();
    }
    // Reached only when encoding throws WriterException, so callers get null.
    return null;
  }

  /**
   * Renders at 1000 by 1000 pixels.
   */
  public static Bitmap createQRCodeWithLogo(String content, Bitmap logoBm) {
    return createQRCodeWithLogo(content, 1000, logoBm);
  }

  /**
   * Takes the snapshot of layoutQr (avatar, nickname and code) from the view's drawing cache; it
   * is built once and reused until it is recycled, so later changes to the layout do not show in
   * saved images.
   */
  private Bitmap captureLayoutBitmap(){
    if(mSaveBmp == null || mSaveBmp.isRecycled()) {
      layoutQr.setDrawingCacheEnabled(true);
      layoutQr.buildDrawingCache();
      mSaveBmp = layoutQr.getDrawingCache();
    }
    return mSaveBmp;
  }

  /**
   * The arguments bundle is empty and nothing reads from it.
   */
  public static MyQrCodeFrag newInstance() {
    Bundle args = new Bundle();
    MyQrCodeFrag fragment = new MyQrCodeFrag();
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected int getLayoutResId() {
    return R.layout.frag_my_qrcode;
  }

  @Override public String getPage() {
    return null;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Account.getUser() must return a user here, because its fields are read without a null check
    // here and in onInflated.
    user = Account.getUser();
    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.mine_logo);
    // Without a mypage value qrCode stays null, and onInflated then sets a null bitmap, which
    // leaves the image view empty.
    if(user.mypage != null){
      qrCode = createQRCodeWithLogo(user.mypage, logo);
    }

  }

  /**
   * Runs after onCreate, so qrCode is already built or null.
   */
  @Override protected void onInflated(View view, Bundle savedInstanceState) {
    ImageLoader.loadAvatar(this, user.headurl, avatar);
    tv_nickname.setText(user.username);
    iv_qrcode.setImageBitmap(qrCode);

  }

  @Override protected void onPrepareLoading() {

  }

  @Override protected void onStartLoading() {

  }

  @OnClick({ R.id.back, R.id.rb_sync_code, R.id.more })
  void onClick(View view) {
    switch (view.getId()) {
      case R.id.back:
        back();
        break;
      // The host must be a QrcodeActivity or the cast fails; after asking it for page 1, the radio
      // pair is reset so the my-code button stays checked here.
      case R.id.rb_sync_code:
        ((QrcodeActivity)getActivity()).page(1);
        rb_sync_code.setChecked(false);
        rb_my_code.setChecked(true);
        break;
      // more() falls into the default branch, which only breaks, so no other case runs.
      case R.id.more:
        more();
      default:

        break;
    }
  }

  public void back(){
    getActivity().finish();
  }

  public void more(){
    // Registers this fragment as the dialog's save listener, so choosing save in the dialog calls
    // save() below.
    DialogForQrCodeFrag dialog = DialogForQrCodeFrag.newInstance();
    dialog.setOnSaveClickListener(this);
    dialog.show(this, getActivity().getSupportFragmentManager(), "saveQr");
  }

  /**
   * Tries to write the snapshot at once; a false result is taken as missing storage permission and
   * starts a request, and the methods tagged 288 below handle its result.
   */
  @Override public void save() {
    if(FileUtils.saveQrCode(getActivity(), captureLayoutBitmap())){
      showToast(R.string.qr_save_success_hint);
    }else{
      FileUtils.requestStoragePer(this);
    }

  }

  /**
   * Repeats the save once permission is granted, and this time reports failure with a toast
   * instead of asking again.
   */
  @PermissionSuccess(288)
  public void onRequestSuccess(){
    if(FileUtils.saveQrCode(getActivity(), captureLayoutBitmap())){
      showToast(R.string.qr_save_success_hint);
    }else{
      showToast(getString(R.string.save_fail_hint));
    }
  }

  /**
   * Permission was refused, so the code is not saved.
   */
  @PermissionFail(288)
  public void onRequestFail(){
    showToast(getString(R.string.save_fail_hint));
  }
}
