package com.velrevia.repository.interFace.transactions;

public interface IRepositoryTransaction {
}
