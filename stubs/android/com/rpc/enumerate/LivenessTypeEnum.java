// Stand-in for the identity-verification (face/OCR) SDK (com.rpc.enumerate.LivenessTypeEnum): the liveness actions.
package com.rpc.enumerate;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadLeft, HeadRight, HeadLeftOrRight
}
