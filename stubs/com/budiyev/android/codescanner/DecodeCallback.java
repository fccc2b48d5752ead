// Stand-in for code-scanner's DecodeCallback (com.budiyev.android.codescanner, served by no registry
// here): told the text of a decoded code.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
