package com.velrevia.repository.interFace.exceptions;

public interface IMessageSet {
}
