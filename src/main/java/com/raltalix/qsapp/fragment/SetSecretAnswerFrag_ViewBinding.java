/*
 * Binds the secret-answer screen's views into the fragment's fields and sends clicks on three
 * question views, the confirm button, the visibility switch and both toolbar ends to the
 * fragment's single onClick. The constructor looks up each view in the source through the Finder,
 * keeps the clickable ones in private fields, and attaches a debouncing listener to each. unbind
 * clears the fragment fields and detaches every listener, using the private view references kept
 * here, since the fragment has no fields for some of these views.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class SetSecretAnswerFrag_ViewBinding<T extends SetSecretAnswerFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * Private references to each clickable view, so unbind can detach listeners even from views the
   * fragment holds no field for, such as the toolbar ends and the visibility switch.
   */
  private View questionView1;

  private View questionView2;

  private View questionView3;

  private View confirmView;

  private View leftView;

  private View visibilityView;

  private View rightMenuView;

  public SetSecretAnswerFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.questionDefault = finder.findRequiredViewAsType(source, R.id.secretQuestion, "field 'questionDefault'", TextView.class);
    // One lookup serves both the field and the listener; castView then checks that the same view
    // is a TextView, and the description text goes into its error message if it is not.
    View view = finder.findRequiredView(source, R.id.secretQuestion1, "field 'question1' and method 'onClick'");
    target.question1 = finder.castView(view, R.id.secretQuestion1, "field 'question1'", TextView.class);
    questionView1 = view;
    // DebouncingOnClickListener forwards to doClick only while clicks are enabled and briefly
    // disables them afterwards, so rapid taps across these views produce one onClick call rather
    // than several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.secretQuestion2, "field 'question2' and method 'onClick'");
    target.question2 = finder.castView(view, R.id.secretQuestion2, "field 'question2'", TextView.class);
    questionView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.secretQuestion3, "field 'question3' and method 'onClick'");
    target.question3 = finder.castView(view, R.id.secretQuestion3, "field 'question3'", TextView.class);
    questionView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // questionLayout is bound as a plain View with no type check, unlike the TextView and EditText
    // fields around it.
    target.questionLayout = finder.findRequiredView(source, R.id.secretQuestionLayout, "field 'questionLayout'");
    target.secretAnswer = finder.findRequiredViewAsType(source, R.id.secretAnswer, "field 'secretAnswer'", EditText.class);
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = view;
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rootView = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
    // Bound only for its click, so there is no target field, and the description names just the
    // method.
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnSwitchSecretVisibility, "method 'onClick'");
    visibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_right_menu, "method 'onClick'");
    rightMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is kept in a local so the fields below can still be cleared without reading
    // this.target after super.unbind has run.
    T target = this.target;

    super.unbind();
    target.questionDefault = null;
    target.question1 = null;
    target.question2 = null;
    target.question3 = null;
    target.questionLayout = null;
    target.secretAnswer = null;
    target.btnConfirm = null;
    target.rootView = null;

    // Each anonymous listener captures the fragment, so clearing the listeners and dropping these
    // references leaves the views holding nothing of the fragment after unbinding.
    questionView1.setOnClickListener(null);
    questionView1 = null;
    questionView2.setOnClickListener(null);
    questionView2 = null;
    questionView3.setOnClickListener(null);
    questionView3 = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    leftView.setOnClickListener(null);
    leftView = null;
    visibilityView.setOnClickListener(null);
    visibilityView = null;
    rightMenuView.setOnClickListener(null);
    rightMenuView = null;
  }
}
