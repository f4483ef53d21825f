package com.talredex.Mirivex.BGService.Tasks;

import android.content.Context;

/**
 * A unit of background work, such as pre-loading images. execute runs on the calling background
 * thread; tasks with a higher priority are meant to run first.
 */
public abstract class BGServiceTask {

	public abstract void execute(Context ctx);

	public abstract int getID();

	public abstract int getPriority();
}
