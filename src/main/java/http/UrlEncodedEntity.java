/*
 * Builds an HTTP request body from name-value pairs, percent-encoded as a form in the given
 * charset; an unsupported charset throws UnsupportedEncodingException.
 */
package http;

import org.apache.http.entity.StringEntity;

import org.apache.http.client.utils.URLEncodedUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;

public class UrlEncodedEntity extends StringEntity {
	
	public UrlEncodedEntity(List<? extends NameValuePair> params, String encoding) 
			throws UnsupportedEncodingException {
		super(URLEncodedUtils.format(params, encoding), encoding);
		this.setContentType("application/x-www-form-urlencoded");
	}
}
