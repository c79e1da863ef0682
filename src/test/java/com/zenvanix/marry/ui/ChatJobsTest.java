/*
 * Robolectric tests for the customer-service chat. Before each test, ChatClient's signed-in user
 * is cleared by reflection. The first test stores the chat name and password after sign-in and
 * checks that three entry points start ChatActivity. It then sends a message and uses contextMenu
 * to copy and then delete it. The other tests cover a ChatActivity that gets a new intent carrying
 * a service number, and entry points used without chat credentials, which only show a toast.
 */
package com.zenvanix.marry.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.zenvanix.marry.AppTestBase;
import com.zenvanix.marry.R;
import com.zenvanix.marry.ui.fragment.CustomChatFragment;
import com.zenvanix.marry.ui.fragment.home.Mine2Fragment;
import com.zenvanix.marry.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26 customer-service chat: ChatActivity with CustomChatFragment, and ContextMenuActivity for a message. */
public class ChatJobsTest extends AppTestBase {

    /** The chat stand-in keeps its sign-in for the whole run; each test starts signed out of chat. */
    @Before
    public void chatSignedOut() throws Exception {
        // Reflection reaches the private field; if the field is absent, getDeclaredField throws
        // and the setup fails rather than running on a stale sign-in.
        Field f = ChatClient.class.getDeclaredField("currentUser");
        f.setAccessible(true);
        f.set(ChatClient.getInstance(), null);
    }

    private void settle() {
        // Runs the main-looper tasks due within 100 ms of simulated time, so posted list updates
        // land before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View mineView(MainActivity main, int id) {
        // Takes the first attached Mine2Fragment; get() throws if none is attached, so a missing
        // tab fails loudly.
        return main.getSupportFragmentManager().getFragments().stream().filter(x -> x instanceof Mine2Fragment)
                .findFirst().get().getView().findViewById(id);
    }

    /** Long-presses a row, picks the menu item with this text; returns the menu's result code. */
    private int contextMenu(ChatActivity chat, ListView list, int pos, String item) {
        // The listener must return true, meaning it consumed the long press; pos is passed as both
        // position and id.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos), pos, pos));
        Intent menuIntent = nextStarted(chat);
        assertEquals(ContextMenuActivity.class.getName(), menuIntent.getComponent().getClassName());
        // The menu is launched on its own from the intent chat started, since Robolectric does not
        // run started activities by itself.
        ContextMenuActivity menu = launch(ContextMenuActivity.class, menuIntent);
        assertTrue(withText(menu.getWindow().getDecorView(), item).performClick());
        assertTrue(menu.isFinishing());
        int code = shadowOf(menu).getResultCode();
        // Hands the menu's result code, with no data, back to chat as the answer to that same
        // intent; settle then applies what chat does with it.
        shadowOf(chat).receiveResult(menuIntent, code, null);
        settle();
        return code;
    }

    @Test
    public void chatFromTabMineAndCarDetailWithCopyAndDelete() {
        Store.User u = backend.store().user(2);
        SharedPreferencesUtil prefs = SharedPreferencesUtil.instanseShareUtil();
        signIn("2", "11");
        // These credentials are what lets MainActivity sign in to chat on launch, which the next
        // assertion checks.
        prefs.setHxUserNameStr(context(), u.hx_username); // stored by login
        prefs.setHxUserPasswordStr(context(), u.hx_password);
        MainActivity main = launch(MainActivity.class, null);
        assertTrue(ChatClient.getInstance().isLoggedInBefore());

        // The Mine tab and car detail entry points are only checked for their target; just the
        // home entry is launched.
        assertTrue(mineView(main, R.id.zaixian_kefu_text).performClick());
        assertEquals(ChatActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        CarDetailActivity detail = launch(CarDetailActivity.class, new Intent(context(), CarDetailActivity.class)
                .putExtra("carId", backend.store().cars.keySet().iterator().next()));
        click(detail, R.id.lianxi_kefu_text);
        assertEquals(ChatActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        click(main, R.id.home_layout_2);
        Intent open = nextStarted(main);
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ChatActivity chat = launch(ChatActivity.class, open);
        assertTrue(chat.getSupportFragmentManager().findFragmentByTag("chatFragment") instanceof CustomChatFragment);
        View root = chat.findViewById(R.id.container);
        // The nanoTime suffix makes the text unique, so the later absence check cannot be fooled
        // by another message.
        String text = "婚车几点到？" + System.nanoTime();
        find(root, EditText.class).setText(text);
        assertTrue(withText(root, "发送").performClick());
        settle();
        ListView list = find(root, ListView.class);
        int pos = list.getCount() - 1;
        // The row shows the message with a "我：" prefix, while the clipboard check below expects
        // the bare text.
        assertEquals("我：" + text, list.getItemAtPosition(pos));

        assertEquals(ContextMenuActivity.RESULT_CODE_COPY, contextMenu(chat, list, pos, "复制"));
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        int count = list.getCount();
        assertEquals(ContextMenuActivity.RESULT_CODE_DELETE, contextMenu(chat, list, pos, "删除"));
        // Delete must drop exactly one row and also remove the message from the conversation kept
        // by the chat manager.
        assertEquals(count - 1, list.getCount());
        for (Message m : ChatClient.getInstance().chatManager().getMessages("YOUR_IM_SERVICE_NUMBER")) {
            assertFalse(text.equals(m.getText()));
        }
    }

    @Test
    public void chatOpenedWithoutServiceNumberTakesANewIntent() {
        // The first intent sets only a title, so no service number is present when the activity
        // starts.
        org.robolectric.android.controller.ActivityController<ChatActivity> c = start(ChatActivity.class,
                new com.hyphenate.helpdesk.easeui.util.IntentBuilder(context()).setTargetClass(ChatActivity.class).setTitleName("客服").build());
        Intent open = new Intent(context(), ChatActivity.class).putExtra("extra_service_im_number", "YOUR_IM_SERVICE_NUMBER");
        c.newIntent(open);
        // When the new intent carries the number, the activity finishes and starts another intent
        // with that number.
        assertTrue(c.get().isFinishing());
        assertEquals("YOUR_IM_SERVICE_NUMBER", nextStarted(c.get()).getStringExtra("extra_service_im_number"));
    }

    @Test
    public void notSignedInToChatAsksToSignInAgain() {
        signIn("2", "11"); // no stored chat name and password
        MainActivity main = launch(MainActivity.class, null);
        assertFalse(ChatClient.getInstance().isLoggedInBefore());
        click(main, R.id.home_layout_2);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        // Reset so the second toast check cannot pass on the first toast.
        ShadowToast.reset();
        assertTrue(mineView(main, R.id.zaixian_kefu_text).performClick());
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        // Drains every started intent; a null component is skipped, and none may target
        // ChatActivity.
        for (Intent next; (next = nextStarted(main)) != null; ) {
            assertFalse(next.getComponent() != null && ChatActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}
