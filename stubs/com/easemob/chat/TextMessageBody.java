// Small working replacement of the EMChat 2.x text message body (the app sends its text as message
// attributes; the body carries nothing that is read).
package com.easemob.chat;

public class TextMessageBody {

    public TextMessageBody(String message) {
    }
}
