// Stand-in for the AppCompat library's search view, under the shrunk names the app calls: a query
// field and a close button that clears it, reporting submitted and changed text to the listener.
package androidx.appcompat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Extends LinearLayout, where the library's SearchView extends LinearLayoutCompat, and has no
 * search, voice or submit buttons.
 */
public class SearchView extends LinearLayout {

    /** Query text listener: b(query) on submit, a(text) on change. */
    public interface m {
        boolean b(String query);

        boolean a(String newText);
    }

    private final EditText query;
    private m listener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        query = new EditText(context);
        query.setId(b.a.f_2.search_src_text);
        query.setSingleLine(true);
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // a key's press and release are one submit
        query.setOnEditorActionListener((v, actionId, event) -> listener != null
                && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                && listener.b(query.getText().toString()));
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.a(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addView(query, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView close = new ImageView(context);
        close.setId(b.a.f_2.search_close_btn);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(v -> query.setText(""));
        addView(close);
    }

    public void setQueryHint(CharSequence hint) {
        query.setHint(hint);
    }

    public void setOnQueryTextListener(m listener) {
        this.listener = listener;
    }
}
