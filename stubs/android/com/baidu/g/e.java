// Stand-in for the identity-verification (face/OCR) SDK (internal class com.baidu.g.e): a string response handler; a() gets the
// reply, b() the failure.
package com.baidu.g;

public class e {
    public void a(String response) {
    }

    public void b(String failInfo) {
    }
}
