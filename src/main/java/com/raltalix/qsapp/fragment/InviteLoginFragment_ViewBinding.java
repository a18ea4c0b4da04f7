/*
 * Wires InviteLoginFragment to its layout. The constructor looks up each view by id, assigns it to
 * the matching fragment field, and attaches debounced click listeners to the three views that
 * route to the fragment's onClick. The three clickable views are also kept in private fields so
 * that unbind can detach their listeners later. unbind reverses the work: it calls the parent
 * unbind, nulls every view field on the fragment, removes the three listeners and drops the kept
 * references. The constructor must run before the fragment touches any bound field, and unbind
 * must run at most once.
 */
package com.raltalix.qsapp.fragment;

import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class InviteLoginFragment_ViewBinding<T extends InviteLoginFragment>
        extends BaseFragment_ViewBinding<T> {
    /**
     * The three clickable views (login button, skip and back) are kept only so unbind can clear
     * their listeners.
     */
    private View view2131624695;
    private View view2131624691;
    private View view2131624258;

    public InviteLoginFragment_ViewBinding(final T target, Finder finder, Object source) {
        // The parent binding runs first, before any of this class's own lookups.
        super(target, finder, source);

        View view;
        // findRequiredView and findRequiredViewAsType throw if the id is absent from source, using
        // the quoted description in the message; the typed variant also checks the view's class.
        target.rootView = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
        target.et = finder.findRequiredViewAsType(source,
                R.id.et_invite_code, "field 'et'", EditText.class);
        // The login button is both a field and a click target, so it is found once as a plain
        // View, then cast for the field and reused for the listener.
        view = finder.findRequiredView(source,
                R.id.tv_login_invite, "field 'login' and method 'onClick'");
        target.login = finder.castView(view, R.id.tv_login_invite, "field 'login'", TextView.class);
        view2131624695 = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
        // been handled, so rapid taps reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These boxes display the typed characters one per box, as written by the fragment's text
        // watcher.
        target.percentLayout = finder.findRequiredViewAsType(source,
                R.id.percent_number, "field 'percentLayout'", PercentRelativeLayout.class);
        target.tv_number1 = finder.findRequiredViewAsType(source,
                R.id.tv_number1, "field 'tv_number1'", TextView.class);
        target.tv_number2 = finder.findRequiredViewAsType(source,
                R.id.tv_number2, "field 'tv_number2'", TextView.class);
        target.tv_number3 = finder.findRequiredViewAsType(source,
                R.id.tv_number3, "field 'tv_number3'", TextView.class);
        target.tv_number4 = finder.findRequiredViewAsType(source,
                R.id.tv_number4, "field 'tv_number4'", TextView.class);
        target.tv_number5 = finder.findRequiredViewAsType(source,
                R.id.tv_number5, "field 'tv_number5'", TextView.class);
        target.tv_number6 = finder.findRequiredViewAsType(source,
                R.id.tv_number6, "field 'tv_number6'", TextView.class);
        target.mTop = finder.findRequiredViewAsType(source, R.id.top, "field 'mTop'", RelativeLayout.class);
        target.mLlGameTop = finder.findRequiredViewAsType(source, R.id.ll_game_top, "field 'mLlGameTop'", LinearLayout.class);
        // Skip follows the same pattern as the login button: cast for the mSkip field, kept in
        // view2131624691 and given the shared click handler.
        view = finder.findRequiredView(source, R.id.skip, "field 'mSkip' and method 'onClick'");
        target.mSkip = finder.castView(view, R.id.skip, "field 'mSkip'", TextView.class);
        view2131624691 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvInviteHint = finder.findRequiredViewAsType(source, R.id.tv_invite_hint, "field 'mTvInviteHint'", LinearLayout.class);
        target.mLayoutNumber1 = finder.findRequiredViewAsType(source, R.id.layout_number1, "field 'mLayoutNumber1'", RelativeLayout.class);
        target.mLayoutNumber2 = finder.findRequiredViewAsType(source, R.id.layout_number2, "field 'mLayoutNumber2'", RelativeLayout.class);
        target.mLayoutNumber3 = finder.findRequiredViewAsType(source, R.id.layout_number3, "field 'mLayoutNumber3'", RelativeLayout.class);
        target.mLayoutNumber4 = finder.findRequiredViewAsType(source, R.id.layout_number4, "field 'mLayoutNumber4'", RelativeLayout.class);
        target.mLayoutNumber5 = finder.findRequiredViewAsType(source, R.id.layout_number5, "field 'mLayoutNumber5'", RelativeLayout.class);
        target.mLayoutNumber6 = finder.findRequiredViewAsType(source, R.id.layout_number6, "field 'mLayoutNumber6'", RelativeLayout.class);
        target.mLayoutInviteCode = finder.findRequiredViewAsType(source, R.id.layout_invite_code, "field 'mLayoutInviteCode'", FrameLayout.class);
        target.mTvText = finder.findRequiredViewAsType(source, R.id.tv_text, "field 'mTvText'", TextView.class);
        target.mLlGameTip = finder.findRequiredViewAsType(source, R.id.ll_game_tip, "field 'mLlGameTip'", LinearLayout.class);
        target.llHint = finder.findRequiredViewAsType(source, R.id.ll_hint, "field 'llHint'", LinearLayout.class);
        // The back arrow has no field on the fragment; it is looked up only to attach the click
        // handler and keep the reference for unbind.
        view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view2131624258 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read before super.unbind, so it is still available for nulling the fields
        // below.
        InviteLoginFragment target = (InviteLoginFragment) this.target;

        super.unbind();

        // Nulling every field stops the fragment from holding views after unbinding; any later
        // access to them sees null.
        target.rootView = null;
        target.et = null;
        target.login = null;
        target.percentLayout = null;
        target.tv_number1 = null;
        target.tv_number2 = null;
        target.tv_number3 = null;
        target.tv_number4 = null;
        target.tv_number5 = null;
        target.tv_number6 = null;
        target.mTop = null;
        target.mLlGameTop = null;
        target.mSkip = null;
        target.mTvInviteHint = null;
        target.mLayoutNumber1 = null;
        target.mLayoutNumber2 = null;
        target.mLayoutNumber3 = null;
        target.mLayoutNumber4 = null;
        target.mLayoutNumber5 = null;
        target.mLayoutNumber6 = null;
        target.mLayoutInviteCode = null;
        target.mTvText = null;
        target.mLlGameTip = null;
        target.llHint = null;

        // Listeners are removed from the kept views and the references dropped; because they
        // become null here, a second unbind call would fail on these lines.
        view2131624695.setOnClickListener(null);
        view2131624695 = null;
        view2131624691.setOnClickListener(null);
        view2131624691 = null;
        view2131624258.setOnClickListener(null);
        view2131624258 = null;
    }
}
