/*
 * Reads a short count and then that many ModelPart records, each built with the shared resource
 * manager, and exposes them as an array. dispose disposes every part and then drops the array.
 */
package app.render.model;

import java.io.DataInputStream;

import contract.Disposable;
import serialization.Drawable;

public class ModelGroup implements Disposable, Drawable {

	private ModelPart[] models;
	private ResourceManager loader;

	public ModelGroup(ResourceManager loader) {
		this.loader = loader;
	}

	public ModelPart[] getModels() {
		return models;
	}
	
	@Override
	public void read(DataInputStream input) throws Exception {
		short size = input.readShort();
		models = new ModelPart[size];
		for (int i = 0; i < models.length; i++) {
			models[i] = new ModelPart(loader);
			models[i].read(input);
		}
	}

	@Override
	public void dispose() {
		// Requires read to have run first; after dispose, models is null, so a second dispose
		// throws NullPointerException.
		for (int i = 0; i < models.length; i++) {
			models[i].dispose();
			models[i] = null;
		}
		models = null;
	}
}
