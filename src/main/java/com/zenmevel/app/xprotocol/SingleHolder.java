package com.zenmevel.app.xprotocol;

import com.zenmevel.app.engine.XEngine;

import java.util.HashMap;

/**
 * Keeps one engine per class for XEngine.getEngine, made with the class's public no-argument
 * constructor on first use.
 */
public class SingleHolder
{
	private static final HashMap<Class, XEngine> engines = new HashMap<>();

	/**
	 * Synchronized so that two threads never build two engines for one class.
	 */
	public static synchronized XEngine getInstance(Class tClass)
	{
		XEngine engine = engines.get(tClass);
		if (engine == null)
		{
			try
			{
				// A class without an accessible no-argument constructor, or one that is not an
				// XEngine, throws IllegalArgumentException naming the class.
				engine = (XEngine) tClass.newInstance();
			} catch (Exception e)
			{
				throw new IllegalArgumentException(tClass.getName(), e);
			}
			engines.put(tClass, engine);
		}
		return engine;
	}
}
