package app.codec.bridge

/** The codec bridge that DelegatingCodec implements; it declares no operation of its own. */
interface Codec
