// Stand-in for Renren AccessToken (the token a Renren sign-in grants): the token, its lifetime in seconds and the refresh token.
package com.renn.rennsdk;

public class AccessToken {

	public String accessToken;
	public long expiresIn;
	public String refreshToken;
}
