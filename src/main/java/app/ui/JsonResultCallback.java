/*
 * Takes the string result of the page-state script run through evaluateJavascript and turns it
 * into a JSONObject when it can. It then posts a PageStateRunnable with that object, or with null,
 * to the UI thread. Parsing failures never throw out of this callback; they only leave the object
 * null.
 */
package app.ui;

import android.webkit.ValueCallback;

import com.lanvabex.app.MainActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

import kotlin.text.StringsKt;

public final class JsonResultCallback implements ValueCallback<String> {
    public final MainActivity activity;

    public JsonResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(String str) {

        MainActivity activity = this.activity;
        JSONObject json = null;

        // A null result, a blank one, or the literal text null all leave json as null.
        if (str != null && !StringsKt.isBlank(str) && !str.equals("null")) {

            // The script result arrives JSON-encoded; unwrap it, or else strip whitespace and quotes by hand.
            try {
                // The script returns its JSON as a quoted string, so nextValue decodes it to a
                // String whose text is the inner object, for example {"ok":true}. Bare object text
                // would come back as a JSONObject and be re-serialised by toString.
                str = new JSONTokener(str).nextValue().toString();
            } catch (Exception e) {
                int end = str.length() - 1;
                int start = 0;
                boolean startFound = false;
                // This scan has two phases: start moves forward past whitespace, then end moves
                // back past whitespace. For "  ab ", start ends at 2 and end at 3, which gives
                // "ab".
                while (start <= end) {
                    char c = str.charAt(!startFound ? start : end);
                    boolean isWhitespace = Character.isWhitespace(c) || Character.isSpaceChar(c);
                    if (!startFound) {
                        if (!isWhitespace) {
                            startFound = true;
                        } else {
                            start++;
                        }
                    } else if (!isWhitespace) {
                        break;
                    } else {
                        end--;
                    }
                }
                String trimmed = str.subSequence(start, end + 1).toString();
                // Then strip every leading and trailing double quote, then pass the rest through
                // replace, turning \" into ".
                char[] quoteChars = {'\"'};
                int innerEnd = trimmed.length() - 1;
                int innerStart = 0;
                boolean innerStartFound = false;
                // The same two-phase scan, but the test is membership in quoteChars: the inner
                // loop leaves index at the match or at -1. For "\"{..}\"", both outer quotes are
                // dropped.
                while (innerStart <= innerEnd) {
                    char c = trimmed.charAt(!innerStartFound ? innerStart : innerEnd);
                    int index = 0;
                    while (true) {
                        if (index >= quoteChars.length) {
                            index = -1;
                            break;
                        } else if (c == quoteChars[index]) {
                            break;
                        } else {
                            index++;
                        }
                    }
                    boolean isQuote = index >= 0;
                    if (!innerStartFound) {
                        if (!isQuote) {
                            innerStartFound = true;
                        } else {
                            innerStart++;
                        }
                    } else if (!isQuote) {
                        break;
                    } else {
                        innerEnd--;
                    }
                }
                // The replacement is case-sensitive because its last argument is false.
                str = StringsKt.replace(trimmed.subSequence(innerStart, innerEnd + 1).toString(), "\\\"", "\"", false);
            }
            try {
                // Text that is not a JSON object throws here; the exception is swallowed and json
                // stays null.
                json = new JSONObject(str);
            } catch (Exception e) {
            }
        }

        // The runnable is posted even when json is null, so every script result produces exactly
        // one PageStateRunnable.
        activity.runOnUiThread(new PageStateRunnable(activity, json));
    }
}
