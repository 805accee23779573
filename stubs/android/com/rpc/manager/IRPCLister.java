// Stand-in for the identity-verification (face/OCR) SDK (com.rpc.manager.IRPCLister): the listener the app implements.
package com.rpc.manager;

import java.util.Map;

public interface IRPCLister {
    void onFail(String code, String msg);

    void onVerifaction(String code, String score);

    void onIdentityCardAuth(String code, String msg);

    void onVerifiedPic(String code, Map<String, String> pics);

    void onIdcardMsg(String code, String front, String back);

    void onIdcardModifiedMsg(String code, String front, String back);
}
