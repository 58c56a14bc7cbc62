package com.velrevia.repository.interFace.dataaccess;

public interface IWithCurrentSnapshotProcessor {
}
