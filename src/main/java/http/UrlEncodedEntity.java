package http;

import entity.TextEntity;

import form.FormEncoder;

import java.io.UnsupportedEncodingException;
import java.util.List;

import param.FormParameter;

public class UrlEncodedEntity extends TextEntity {
	
	public UrlEncodedEntity(List<? extends FormParameter> params, String encoding) 
			throws UnsupportedEncodingException {
		// An unsupported charset throws during encoding, before the content type is set.
		super(FormEncoder.encode(params, encoding), encoding);
		this.setContentType("application/x-www-form-urlencoded");
	}
}
