// Stand-in for the Kakao SDK's sign-up callback: UserManagement.requestSignup answers through it.
package com.kakao;

public abstract class SignupResponseCallback {
    protected abstract void onSuccess(long userId);

    protected abstract void onSessionClosedFailure(APIErrorResult errorResult);

    protected abstract void onFailure(APIErrorResult errorResult);
}
