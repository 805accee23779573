// Stand-in for the identity-verification (face/OCR) SDK (internal type com.baidu.e.a): a face detector.
package com.baidu.e;

public interface a {
}
