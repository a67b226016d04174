package com.ralrinor.staggedrv.model;

/** An item of a staggered grid (StaggedAdapter). */
public interface StaggedModel {
}
