package com.zenvanix.marry.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 聊天相关界面（如长按消息菜单 ContextMenuActivity）的基类。
 */
public class DemoBaseActivity extends AppCompatActivity {
}
