/*
 * Checks how invite codes reach the game or Adjust. The sources are launch links, new intents,
 * dynamic links and install referrers.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

/** Invite links and attribution. */
public class InviteTest extends AppTestBase {
	private static final String LINK = "https://game.example/invite?abc123&x=1";

	private Intent launchWith(String link) {
		return launchIntent().setData(Uri.parse(link));
	}

	@Test
	public void launchLinkKeepsTheInviteAndReachesAdjust() {
		start(launchWith(LINK));
		// Passing false reads the stored invite and keeps it. Passing true reads it and clears it,
		// so a later read with false gets "".
		assertEquals("abc123", activity.getInviteInfomation(false));
		assertEquals("abc123", activity.getInviteInfomation(true));
		assertEquals("", activity.getInviteInfomation(false));
		assertEquals(LINK, activity.getAdjustCallbackParam());
		// The full link also becomes Adjust's callback parameter and is passed to its open-URL
		// call. Because an invite was found, no dynamic link is looked up and nothing is pushed to
		// the game.
		assertTrue(log("Adjust").contains("appWillOpenUrl " + LINK));
		assertFalse(log("FirebaseHelper").contains("getDataUrl"));
		assertTrue(nativeLog().isEmpty());
	}

	@Test
	public void newIntentLinkGoesToTheGame() {
		start(launchIntent());
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/invite?def456 x")));
		// A link in a new intent goes straight to the game. The code stops at the space, so
		// "def456 x" gives def456, and nothing is stored.
		assertEquals("nativeInviteFriendEnter def456", nativeLog().get(0));
		assertEquals("", activity.getInviteInfomation(false));
	}

	@Test
	public void dynamicLinkIsLookedUpWhenTheLinkHoldsNoInvite() {
		// The query of this link starts with "&", so no code comes before it and the Firebase
		// lookup runs. The lookup's answer, dyn42, is stored.
		start(launchWith("https://game.example/open?&link=https://game.example/i?dyn42"));
		assertTrue(log("FirebaseHelper").contains("getDataUrl"));
		assertEquals("dyn42", activity.getInviteInfomation(true));
		assertTrue(nativeLog().isEmpty());
		controller.newIntent(new Intent());
		idle();
		// A later new intent with no link then hands dyn42 to the game.
		assertTrue(nativeLog().contains("nativeInviteFriendEnter dyn42"));
	}

	@Test
	public void installReferrerReachesAdjust() {
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=teman"));
		idle();
		assertEquals("[setReferrer utm_source=teman]", log("Adjust").toString());
		new InstallRefererReceiver().onReceive(app, null);
		// A null intent does not crash the receiver: the NullPointerException text appears as its
		// third logged line.
		assertTrue(log("InstallRefererReceiver").get(2).startsWith("java.lang.NullPointerException"));
	}
}
