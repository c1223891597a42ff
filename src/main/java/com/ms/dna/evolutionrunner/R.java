package com.ms.dna.evolutionrunner;

public final class R { }
