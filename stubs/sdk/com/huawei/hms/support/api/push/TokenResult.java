// Stand-in for Huawei HMS: the answer to a token request.
package com.huawei.hms.support.api.push;

/**
 * Holds a return code and token inside a nested TokenResp.
 */
public class TokenResult {
    private final TokenResp tokenRes;

    public TokenResult(int retCode, String token) {
        tokenRes = new TokenResp(retCode, token);
    }

    public TokenResp getTokenRes() {
        return tokenRes;
    }

    public static class TokenResp {
        private final int retCode;
        private final String token;

        TokenResp(int retCode, String token) {
            this.retCode = retCode;
            this.token = token;
        }

        public int getRetCode() {
            return retCode;
        }

        public String getToken() {
            return token;
        }
    }
}
