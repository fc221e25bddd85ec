package futbol.cinco5.uruguay.yojuegouruguay;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns every match of the added patterns in a TextView's current text into a coloured,
 * tappable span. A tap passes the whole matched text to the pattern's listener.
 */
public class PatternEditableBuilder {

    public interface SpannableClickedListener {
        void onSpanClicked(String text);
    }

    private final List<Pattern> patterns = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private final List<SpannableClickedListener> listeners = new ArrayList<>();

    public PatternEditableBuilder addPattern(Pattern pattern, int textColor, SpannableClickedListener listener) {
        patterns.add(pattern);
        colors.add(textColor);
        listeners.add(listener);
        return this;
    }

    /**
     * Works on the text the TextView holds at this moment; spans already in it (bold labels) are
     * kept.
     */
    public void into(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());

        for (int i = 0; i < patterns.size(); i++) {
            final int color = colors.get(i);
            final SpannableClickedListener listener = listeners.get(i);
            Matcher matcher = patterns.get(i).matcher(builder);
            while (matcher.find()) {
                final String text = matcher.group();
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onSpanClicked(text);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        textView.setText(builder);
        // Without LinkMovementMethod the ClickableSpans never receive the taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
