package app.codec.bridge

// Stateless singleton; every operation uses the default implementation declared in Codec.
object DelegatingCodec : Codec
