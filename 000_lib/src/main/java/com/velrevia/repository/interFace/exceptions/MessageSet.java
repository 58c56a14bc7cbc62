package com.velrevia.repository.interFace.exceptions;

public class MessageSet {
}
