/*
 * Covers the first-run consent dialog that TpActivity shows, and XActivity, the page viewer that
 * the dialog's two links open. The choice made in the dialog carries over to the next launch
 * within a test. The decline and accept tests therefore launch a second time, calling
 * ShadowDialog.reset first so the earlier dialog is not seen again. openLink taps a link by its
 * text, checks that the started intent targets XActivity and builds that activity from it. webView
 * reaches into the page's content view for the WebView, so later checks can read what it loaded.
 */
package com.syvanex.minipaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The first-run consent dialog, and the two pages that it links to. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

	/**
	 * Each call builds a new TpActivity, but the consent choice stored by an earlier call in the
	 * same test still applies.
	 */
	private static TpActivity launch() {
		return Robolectric.buildActivity(TpActivity.class).setup().get();
	}

	@Test
	public void firstLaunchShowsTheDialogWhichBackCannotLeave() {
		launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof HhDialog);
		assertTrue(dialog.isShowing());
		// The dialog cannot be cancelled, so Back cannot close it without a choice.
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void declineFinishesAndTheNextLaunchAsksAgain() {
		TpActivity tp = launch();
		AppHost.tap(ShadowDialog.getLatestDialog(), "Decline");
		assertTrue(tp.isFinishing());
		// Declining finishes TpActivity without starting any other screen.
		assertNull(shadowOf(tp).getNextStartedActivity());
		// Clears the recorded dialog so the check below sees only what the second launch shows.
		ShadowDialog.reset();
		launch();
		assertTrue(ShadowDialog.getLatestDialog() instanceof HhDialog);
	}

	@Test
	public void acceptOpensPaintorAndTheNextLaunchGoesStraightThere() {
		Intent intent = AppHost.acceptConsent();
		assertEquals(Paintor.class.getName(), intent.getComponent().getClassName());
		ShadowDialog.reset();
		TpActivity tp = launch();
		// After accepting, the second launch shows no dialog at all and starts Paintor directly.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(Paintor.class.getName(), shadowOf(tp).getNextStartedActivity().getComponent().getClassName());
	}

	private static XActivity openLink(String link) {
		TpActivity tp = launch();
		AppHost.tap(ShadowDialog.getLatestDialog(), link);
		Intent intent = shadowOf(tp).getNextStartedActivity();
		assertEquals(XActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(XActivity.class, intent).setup().get();
	}

	private static WebView webView(XActivity page) {
		ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
		// The WebView is the first child of the content frame's first child; this path follows the
		// page's layout.
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void eachLinkOpensItsPage() {
		assertEquals("https://pages.example/private/page-1.html",
				shadowOf(webView(openLink("User Agreement"))).getLastLoadedUrl());
		assertEquals("https://pages.example/private/page-2.html",
				shadowOf(webView(openLink("Privacy Policy"))).getLastLoadedUrl());
		// With flg set to 3, neither page is loaded, so the WebView reports no URL.
		Intent other = new Intent().putExtra("flg", 3);
		XActivity none = Robolectric.buildActivity(XActivity.class, other).setup().get();
		assertNull(shadowOf(webView(none)).getLastLoadedUrl());
	}

	@Test
	public void otherSchemesGoToOtherAppsAndWebLinksStay() {
		XActivity page = openLink("User Agreement");
		WebView web = webView(page);
		ShadowWebView shadow = shadowOf(web);
		// A non-web scheme is consumed by the client, which starts a view intent carrying that URI
		// for another app to handle.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "mailto:someone@mail.example"));
		Intent mail = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals(Uri.parse("mailto:someone@mail.example"), mail.getData());

		// A web link is also consumed, but the client loads it in the same WebView and starts no
		// other screen.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://pages.example/next.html"));
		assertEquals("https://pages.example/next.html", shadow.getLastLoadedUrl());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void backStepsThroughTheHistoryBeforeLeavingAndOtherKeysStay() {
		XActivity page = openLink("Privacy Policy");
		ShadowWebView shadow = shadowOf(webView(page));
		// A key other than Back does not make the page finish.
		page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(page.isFinishing());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// While the WebView has history, Back steps back one page and the activity stays open.
		shadow.setCanGoBack(true);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadow.setCanGoBack(false);
		// With no history left, Back finishes the activity.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(page.isFinishing());
	}
}
