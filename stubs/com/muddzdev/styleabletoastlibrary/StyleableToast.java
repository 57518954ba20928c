// Stand-in for the StyleableToast library (no registry here serves it): a plain toast with the text.
package com.muddzdev.styleabletoastlibrary;

import android.content.Context;
import android.widget.Toast;

public class StyleableToast {
    private final Toast toast;

    private StyleableToast(Context context, String text, int duration) {
        toast = Toast.makeText(context, text, duration);
    }

    /**
     * This stub ignores style, unlike StyleableToast, which applies that style resource to the
     * toast.
     */
    public static StyleableToast makeText(Context context, String text, int duration, int style) {
        return new StyleableToast(context, text, duration);
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }

    public static class Builder {
        private final Context context;
        private String text;
        private int duration = Toast.LENGTH_SHORT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * These styling calls are ignored in this stub, which shows a plain toast, unlike the
         * library.
         */
        public Builder spinIcon() {
            return this;
        }

        public Builder icon(int icon) {
            return this;
        }

        public Builder textColor(int color) {
            return this;
        }

        public Builder backgroundColor(int color) {
            return this;
        }

        public StyleableToast build() {
            return new StyleableToast(context, text, duration);
        }
    }
}
