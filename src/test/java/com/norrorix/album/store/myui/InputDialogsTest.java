/*
 * Shows each custom myui dialog against a plain Activity and inspects the resulting AlertDialog
 * window: its title, the buttons under R.id.buttonlayout in order, and its text fields and check
 * controls. Each button listener appends a name to the shared clicks buffer, so a test can tell
 * which listener fired. The text getters are expected to return trimmed input.
 */
package com.norrorix.album.store.myui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.R;

/** The dialogs nothing opens yet, each shown as a caller would: title, buttons, typed input. */
@RunWith(RobolectricTestRunner.class)
public class InputDialogsTest {

    private Activity activity;
    /**
     * JUnit makes a new test instance per test method, so the buffer starts empty in each test.
     */
    private final StringBuilder clicks = new StringBuilder();

    @Before
    public void setUp() {
	AppTestSupport.setUp();
	activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View.OnClickListener click(final String name) {
	return new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		clicks.append(name);
	    }
	};
    }

    /**
     * No test calls show(); building and configuring a dialog is enough for it to be the latest
     * one showing.
     */
    private static Window shownWindow() {
	AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
	assertTrue(dialog.isShowing());
	return dialog.getWindow();
    }

    /**
     * Joins button labels in child order, each followed by ';', so two buttons give a string such
     * as "上传;取消;".
     */
    private static String buttons(Window window) {
	LinearLayout layout = (LinearLayout) window.findViewById(R.id.buttonlayout);
	StringBuilder sb = new StringBuilder();
	for (int i = 0; i < layout.getChildCount(); i++) {
	    sb.append(((Button) layout.getChildAt(i)).getText()).append(';');
	}
	return sb.toString();
    }

    @Test
    public void circleDialogTakesTitleIntroAndStoresTheOpenChoice() {
	CircleDialog dialog = new CircleDialog(activity);
	dialog.setTitle("上传设置");
	dialog.setPostButton("上传", click("post"));
	dialog.setNaveButton("取消", click("nave"));
	Window window = shownWindow();

	assertEquals("上传设置", ((TextView) window.findViewById(R.id.msgtitle)).getText().toString());
	assertEquals("上传;取消;", buttons(window));
	((EditText) window.findViewById(R.id.diytitle)).setText("  海边 ");
	((EditText) window.findViewById(R.id.introduction)).setText("夏天去海边玩");
	((RadioButton) window.findViewById(R.id.radiobtno)).performClick();
	// Choosing the "no" radio button stores isopen 1, and choosing "yes" stores 0.
	assertEquals(1, activity.getSharedPreferences("isopen", 0).getInt("isopen", -1));
	((RadioButton) window.findViewById(R.id.radiobtyes)).performClick();
	assertEquals(0, activity.getSharedPreferences("isopen", 0).getInt("isopen", -1));

	((LinearLayout) window.findViewById(R.id.buttonlayout)).getChildAt(0).performClick();
	// The first child of the button row is the one set by setPostButton.
	assertEquals("post", clicks.toString());
	// The title comes back trimmed: "  海边 " reads as "海边".
	assertEquals("海边", dialog.getDiyTitle());
	assertEquals("夏天去海边玩", dialog.getwishName());
	dialog.dismiss();
	assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void commentDialogGivesTheTypedCommentAndStaysUntilDismissed() {
	DisPlayCommentDialog dialog = new DisPlayCommentDialog(activity);
	dialog.setTitle("发表评论");
	dialog.setPostButton("发表", click("post"));
	dialog.setNaveButton("取消", click("nave"));
	Window window = shownWindow();
	// isCancelable is false, so neither the back key nor an outside touch dismisses this dialog.
	assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
	assertEquals("发表;取消;", buttons(window));

	EditText edit = (EditText) window.findViewById(R.id.comment_edittext);
	edit.setText("   ");
	// Input made only of whitespace reads back as an empty string.
	assertEquals("", dialog.getCommentText());
	edit.setText(" 好看的相册 ");
	((LinearLayout) window.findViewById(R.id.buttonlayout)).getChildAt(1).performClick();
	assertEquals("nave", clicks.toString());
	assertEquals("好看的相册", dialog.getCommentText());
	// The cancel listener runs but the dialog stays showing; only dismiss closes it.
	assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void photoDeleteDialogReportsItsCheckBox() {
	PhotoDeleteDialog dialog = new PhotoDeleteDialog(activity);
	dialog.setTitle("删除相册");
	dialog.setMessage("确定要删除选中的相册吗?");
	dialog.setPositiveButton("确定", click("ok"));
	dialog.setNegativeButton("取消", click("cancel"));
	Window window = shownWindow();

	assertEquals("删除相册", ((TextView) window.findViewById(R.id.title)).getText().toString());
	// The title is drawn in the app's my_color.
	assertEquals(activity.getResources().getColor(R.color.my_color),
		((TextView) window.findViewById(R.id.title)).getCurrentTextColor());
	assertEquals("确定要删除选中的相册吗?", ((TextView) window.findViewById(R.id.message)).getText().toString());
	assertEquals("确定;取消;", buttons(window));
	CheckBox box = (CheckBox) window.findViewById(R.id.deletecheck);
	// The delete box starts checked, and getIsCheck follows each click on it.
	assertTrue(box.isChecked());
	assertTrue(dialog.getIsCheck());
	box.performClick();
	assertFalse(dialog.getIsCheck());
	((LinearLayout) window.findViewById(R.id.buttonlayout)).getChildAt(0).performClick();
	assertEquals("ok", clicks.toString());
    }

    @Test
    public void playEditDialogIsFilledAndReturnsTheEditedTexts() {
	PlayEditDialog dialog = new PlayEditDialog(activity, "小明", "我的相册", "diy.zip");
	dialog.setTitle("分享设置");
	dialog.setNaveButton("取消", click("nave"));
	dialog.setPostButton("确定", click("post"));
	Window window = shownWindow();
	assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
	// nave first: it is the first button, the post button follows it
	assertEquals("取消;确定;", buttons(window));

	EditText user = (EditText) window.findViewById(R.id.workusername);
	EditText wish = (EditText) window.findViewById(R.id.wishname);
	assertEquals("小明", user.getText().toString());
	assertEquals("我的相册", wish.getText().toString());
	user.setText(" 大卫 ");
	wish.setText("毕业快乐 ");
	// Both getters trim the text, including the trailing space after the wish.
	assertEquals("大卫", dialog.getworkuserName());
	assertEquals("毕业快乐", dialog.getwishName());
	dialog.dismiss();
	assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
