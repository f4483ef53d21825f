package com.mirivex.groupchat.dependency.Common.Parser;

/**
 * The groupchat name of {@link com.talredex.Mirivex.Common.Parser.BaseParser}; ParcelType and the
 * cache methods are inherited from it.
 */
public abstract class BaseParser extends com.talredex.Mirivex.Common.Parser.BaseParser {
}
